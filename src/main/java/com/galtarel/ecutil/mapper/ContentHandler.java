/*
 * Callback interface for the parts of a map: the map itself, its global variables and constants,
 * code blocks and their local variables, each passed as plain strings, with io as one char.
 */
package com.galtarel.ecutil.mapper;

public interface ContentHandler {

    public void startMap(String name, String type, String description, String schemaPath);

    public void globalVariable(String name, String type, String dim, String description, String scope);

    public void globalConstant(String name, String type, String dim, String value, String description);

    public void startCodeBlock();

    public void localVariable(String name, String type, String dim, char io, String initvalue, String description);

    public void endCodeBlock();

    public void endMap();
}
    // end of interface
