package com.galtarel.ecutil.mapper;

/**
 * Holds one map function: its name, type and description, input and output parameter arrays, and
 * either a language and code or an MI program and transaction. The constructor takes the MI
 * program from schemaPath and prefixes it to the name. isMvxAPICall and toString both branch on
 * whether that program is set. toString lists each parameter and then either the code or the MI
 * names.
 */
public class MapFunction
{
    public  String name;
    public  String type;
    public  String description;
    public  MapParameter[] inputParam;
    public  MapParameter[] outputParam;
    public  String miProgram = null;
    public  String miTransaction = null;
    public  String language = null;
    public  String code = null;

    public MapFunction(String name, String type, String description, String schemaPath)
    {
        this.name = name;
        this.type = type;
        this.description = description;
        // A path such as "/PROGRAM/TRANSACTION" marks an MI API call
        if (schemaPath != null && schemaPath.lastIndexOf('/') > 1)
        {
            miProgram = schemaPath.substring(1, schemaPath.lastIndexOf('/'));
            miTransaction = name;
            this.name = miProgram + "_" + name;
        }
    } // end constructor

    public boolean
    isMvxAPICall()
    {
        return miProgram != null;
    }

    public String
    toString()
    {
        String str = "Name = \"" + name + "\" Type = \"" + type + "\" Description = \"" + description + "\" ";
        if (inputParam != null)
        {
            str += "input parameters ";
            for (int i = 0; i < inputParam.length; i++)
            {
                str += inputParam[i].toString() + "; ";
            }
        }

        if (outputParam != null)
        {
            str += "output parameters ";
            for (int i = 0; i < outputParam.length; i++)
            {
                str += outputParam[i].toString() + "; ";
            }

        }
        // MI calls print program and transaction in place of language and code.
        if (miProgram == null)
        {
            str += "Language = \"" + language + "\" Code =\n" + code + "\n";
        }
        else
        {
            str += "MIProgram = \"" + miProgram + "\" MITransaction = \"" + miTransaction + "\"";
        }
        return str;
    } // end toString

}
