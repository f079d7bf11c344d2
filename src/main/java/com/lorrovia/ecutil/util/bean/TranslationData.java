/*
 * Holds the fields of one business-message translation: environment key, message standard and
 * version, message name, direction flag, element names, condition data, company, division, partner
 * and message data. Each text field is a char array paired with an explicit length. The string
 * constructor trims its inputs and copies them into arrays of exact size, while the copy
 * constructor and setters store references as given. hashCode, equals and toString read only the
 * first length characters of each array, so the length field, not the array's own size, defines
 * the value, and users of the setters must keep each array and its length in step.
 */
package com.lorrovia.ecutil.util.bean;

import java.io.Serializable;

public class TranslationData implements Serializable {
    private static final long serialVersionUID = -5926250531948950166L;
    /**
     * Each char[] field below is paired with an int length. A length of 0 means the field counts
     * as empty, even if an array is still attached. A positive length must not exceed the array's
     * size, since hashCode and equals index up to it.
     */
    int mvxEnvKey;              // MVX Environment key
    private char[] mstd;        // Message standard
    private int lmstd;          // Length of mstd
    private char[] mvrs;        // Message version
    private int lmvrs;          // Length of mvrs
    char[] bmsg;                // Businessmessage name
    int lbmsg;                  // Length of bmsg
    char ibob;                  // Indication inbound/outbound 'I'/'O' 
    char[] elmp;                // Parent elements
    int lelmp;                  // Length of elmp
    char[] elmd;                // Data element
    int lelmd;                  // Length of elmd
    char[] elmc;                // Condition element
    int lelmc;                  // Length of elmc
    char[] mbmc;                // Condition data
    int lmbmc;                  // Length of mbmc
    int cono;                   // Company number
    char[] divi;                // Division
    int ldivi;                  // Length of divi
    char[] extp;                // External partner
    int lextp;                  // Length of extp
    char[] data;                // Business message data
    int ldata;                  // Length of data
    
    public char[] getData() {
        return data;
    }
    
    /**
     * Replaces only the array: ldata is left unchanged, so set it with setLdata to match.
     */
    public void setData(char[] data) {
        this.data = data;
    }
    
    public int getMvxEnvKey() {
        return mvxEnvKey;
    }
    
    public void setMvxEnvKey(int mvxEnvKey) {
        this.mvxEnvKey = mvxEnvKey;
    }
    
    /**
     * A null String argument fails with NullPointerException at its trim or rightTrim call. Each
     * text field becomes a new array sized to the trimmed text. When the trimmed text is empty,
     * the length is 0 and the array stays null.
     */
    public TranslationData (int mvxEnvKey,
            String mstd
            , String mvrs
            , String bmsg
            , char ibob
            , String elmp
            , String elmd
            , String elmc
            , String mbmc
            , String cono
            , String divi
            , String extp
            , String data) {
        this.mvxEnvKey = mvxEnvKey;
        
        // Trims both ends, so " EDI " becomes "EDI" with length 3.
        mstd = mstd.trim();
        setLmstd(mstd.length());
        if (getLmstd()>0) {
            setMstd(new char[getLmstd()]);
            mstd.getChars(0,getLmstd(),getMstd(),0);
        }    
        
        mvrs = mvrs.trim();
        setLmvrs(mvrs.length());
        if (getLmvrs()>0) {
            setMvrs(new char[getLmvrs()]);
            mvrs.getChars(0,getLmvrs(),getMvrs(),0);
        }    
        
        bmsg = bmsg.trim();
        lbmsg=bmsg.length();
        if (lbmsg>0) {
            this.bmsg=new char[lbmsg];
            bmsg.getChars(0,lbmsg,this.bmsg,0);
        }
        
        this.ibob = ibob;
        
        elmp = elmp.trim();
        lelmp=elmp.length();
        if (lelmp>0) {
            this.elmp=new char[lelmp];
            elmp.getChars(0,lelmp,this.elmp,0);
        }
        
        elmd = elmd.trim();
        lelmd=elmd.length();
        if (lelmd>0) {
            this.elmd=new char[lelmd];
            elmd.getChars(0,lelmd,this.elmd,0);
        }
        
        elmc = elmc.trim();
        lelmc=elmc.length();
        if (lelmc>0) {
            this.elmc=new char[lelmc];
            elmc.getChars(0,lelmc,this.elmc,0);
        }
        
        // Only trailing whitespace and control characters are removed here and for data, so
        // leading spaces in condition data stay significant: "  X  " keeps length 3.
        mbmc = rightTrim(mbmc);
        lmbmc=mbmc.length();
        if (lmbmc>0) {
            this.mbmc=new char[lmbmc];
            mbmc.getChars(0,lmbmc,this.mbmc,0);
        }
        
        // A blank or non-numeric company such as "" or "A1" becomes 0, while " 12 " parses to 12.
        try {
            this.cono=Integer.parseInt(cono.trim());
        } catch (NumberFormatException e) {
            this.cono=0;
        }
                
        divi = divi.trim();
        ldivi=divi.length();
        if (ldivi>0) {
            this.divi=new char[ldivi];
            divi.getChars(0,ldivi,this.divi,0);
        }
        
        extp = extp.trim();
        lextp=extp.length();
        if (lextp>0) {
            this.extp=new char[lextp];
            extp.getChars(0,lextp,this.extp,0);
        }
        
        data=rightTrim(data);
        ldata=data.length();
        if (ldata>0) {
            this.data=new char[ldata];
            data.getChars(0,ldata,this.data,0);
        }
        
    }

    /****************************************************************
     * Copy constructor (shares the original's arrays)
     ***************************************************************/
    public TranslationData (TranslationData tdOriginal) {
        // Each length is copied with its array, so the copy equals the original and hashes alike.
        // A later in-place change to a shared array shows in both objects.
        mvxEnvKey = tdOriginal.mvxEnvKey;
        
        setLmstd(tdOriginal.getLmstd());
        setMstd(tdOriginal.getMstd());
        
        setLmvrs(tdOriginal.getLmvrs());
        setMvrs(tdOriginal.getMvrs());
                
        lbmsg=tdOriginal.lbmsg;
        bmsg=tdOriginal.bmsg;
        
        ibob=tdOriginal.ibob;

        lelmp=tdOriginal.lelmp;
        elmp=tdOriginal.elmp;
        
        lelmd=tdOriginal.lelmd;
        elmd=tdOriginal.elmd;
        
        lelmc=tdOriginal.lelmc;
        elmc=tdOriginal.elmc;
        
        lmbmc=tdOriginal.lmbmc;
        mbmc=tdOriginal.mbmc;
        
        cono=tdOriginal.cono;

        ldivi=tdOriginal.ldivi;
        divi=tdOriginal.divi;
        
        lextp=tdOriginal.lextp;
        extp=tdOriginal.extp;
        
        ldata=tdOriginal.ldata;
        data=tdOriginal.data;
    }
    
    /****************************************************************
     * Getter
     ***************************************************************/
     public char[] getBmsg() {
        // These return the stored arrays themselves, so a caller who changes an element changes
        // this object's equality and hash.
        return this.bmsg;
    }
    
     public char getIbob() {
        return this.ibob;
    }
    
     public char[] getElmp() {
        return this.elmp;
    }

     public char[] getElmd() {
        return this.elmd;
    }
    
     public char[] getElmc() {
        return this.elmc;
    }
     
     public char[] getMbmc() {
        return this.mbmc;
    }
     
     public int getCono() {
        return this.cono;
    }
     
     public char[] getDivi() {
        return this.divi;
    }
     
     public char[] getExtp() {
        return this.extp;
    }
     
     public int getLbmsg() {
        return this.lbmsg;
    }
     
     public int getLelmp() {
        return this.lelmp;
    }
     
     public int getLelmd() {
        return this.lelmd;
    }
     
     public int getLelmc() {
        return this.lelmc;
    }
     
     public int getLmbmc() {
        return this.lmbmc;
    }
     
     
     public int getLdivi() {
        return this.ldivi;
    }
     
     public int getLextp() {
        return this.lextp;
    }

     public int getLdata() {
        return this.ldata;
    }
     
    /****************************************************************
     * Setter
     ***************************************************************/
     public void setBmsg(char[] bmsg) {
        this.bmsg=bmsg;
    }
    
     public void setIbob(char ibob) {
        this.ibob = ibob;
    }

     public void setElmp(char[] elmp) {
        this.elmp=elmp;
    }

     public void setElmd(char[] elmd) {
        this.elmd=elmd;
    }
    
     public void setElmc(char[] elmc) {
        this.elmc=elmc;
    }
     
     public void setMbmc(char[] mbmc) {
        this.mbmc=mbmc;
    }
     
     public void setCono(int cono) {
        this.cono=cono;
    }
     
     public void setDivi(char[] divi) {
        this.divi=divi;
    }
     
     public void setExtp(char[] extp) {
        this.extp=extp;
    }
     
     public void setLbmsg(int lbmsg) {
        this.lbmsg=lbmsg;
    }
     
     public void setLelmp(int lelmp) {
        this.lelmp=lelmp;
    }
     
     public void setLelmd(int lelmd) {
        this.lelmd=lelmd;
    }
     
     public void setLelmc(int lelmc) {
        this.lelmc=lelmc;
    }
     
     public void setLmbmc(int lmbmc) {
        this.lmbmc=lmbmc;
    }
     
     public void setLdivi(int ldivi) {
        this.ldivi=ldivi;
    }
     
     public void setLextp(int lextp) {
        this.lextp=lextp;
    }

     public void setLdata(int ldata) {
        this.ldata=ldata;
    }
     
     /**
      * Zeroing only the partner length makes hashCode, equals and toString treat the external
      * partner as empty while the array stays attached. Two objects that differ only in partner
      * then compare equal.
      */
     public void setGeneric() {
         this.lextp=0;
     }
     
     

     /**
      * An ibob of 'I' becomes 'O' and 'O' becomes 'I'; any other value is left as is. The data
      * argument then replaces the message data by the same right-trim rule as the constructor, and
      * the new direction is returned. Because ibob and data take part in hashCode, calling this on
      * an object already used as a hash key changes its hash.
      */
     public char switchIbob(String data) {
        switch(ibob) {
            case 'I': ibob='O';
                      break;
            case 'O':ibob='I';
                     break;
        }
        
        data=rightTrim(data);
        ldata=data.length();
        if (ldata>0) {
            this.data=new char[ldata];
            data.getChars(0,ldata,this.data,0);
        }

        return ibob;
     }
     
     
    /****************************************************************
     * hashCode
     ***************************************************************/
    public int hashCode() {
        // The seed sums the three scalar fields: mvxEnvKey 1, ibob 'I' (73) and cono 0 give 74.
        int h = mvxEnvKey+(int)ibob+cono;
        
        // Ten passes each pick one array and its length, in a fixed order: data, elmd, elmp, mbmc,
        // elmc, bmsg, mstd, mvrs, divi, then extp through default.
        for (int c=1;c<=10;c++)
        {
            char[] val;
            int off = 0;
            int len;
            
            switch (c){
            case 1:
                val = data;
                len = ldata;
                break;
                
            case 2:
                val = elmd;
                len = lelmd;
                break;
                
            case 3:
                val = elmp;
                len = lelmp;
                break;
                
            case 4:
                val = mbmc;
                len = lmbmc;
                break;
                
            case 5:
                val = elmc;
                len = lelmc;
                break;
                
            case 6:
                val = bmsg;
                len = lbmsg;
                break;
                
            case 7:
                val = getMstd();
                len = getLmstd();
                break;
                
            case 8:
                val = getMvrs();
                len = getLmvrs();
                break;
                
            case 9:
                val = divi;
                len = ldivi;
                break;
                
            default:
                val = extp;
                len = lextp;
                break;
            }
            
            // Folds in the first len chars with multiplier 31. With seed 74 and data "A" (65), the
            // hash becomes 31*74+65 = 2359. A null array is never touched when its length is 0.
            for (int i = len; i > 0; i--) 
                h = 31*h + val[off++];
        }
        return h;
    }
    
    /****************************************************************
     * Equals
     ***************************************************************/
    public boolean equals(Object to){
        // A null argument fails instanceof and returns false.
        if (!(to instanceof TranslationData))
            return false;
        TranslationData td=(TranslationData) to;
        
        if (mvxEnvKey!=td.mvxEnvKey)
            return false;
        
        // All lengths are compared before any characters, so the loops below can index both
        // objects' arrays up to the shared length without going past either.
        if (ldata!=td.ldata)
            return false;
        if (lelmd!=td.lelmd)
            return false;
        if (lelmp!=td.lelmp)
            return false;
        if (lmbmc!=td.lmbmc)
            return false;
        if (lelmc!=td.lelmc)
            return false;
        if (lbmsg!=td.lbmsg)
            return false;
        
        if (getLmstd()!=td.getLmstd())
            return false;
        if (getLmvrs()!=td.getLmvrs())
            return false;
        
        if (lextp!=td.lextp)
            return false;
        if (ldivi!=td.ldivi)
            return false;

        // Only the first ldata chars are compared, scanning from the end. Arrays holding extra
        // chars beyond the length still compare equal, matching how hashCode ignores those chars.
        for (int i=ldata-1;i>=0;i--) {
            if (data[i]!=td.data[i])
                return false;
        }

        for (int i=lelmd-1;i>=0;i--) {
            if (elmd[i]!=td.elmd[i])
                return false;
        }
        
        for (int i=lelmp-1;i>=0;i--) {
            if (elmp[i]!=td.elmp[i])
                return false;
        }
        
        for (int i=lmbmc-1;i>=0;i--) {
            if (mbmc[i]!=td.mbmc[i])
                return false;
        }
        
        for (int i=lelmc-1;i>=0;i--) {
            if (elmc[i]!=td.elmc[i])
                return false;
        }
        
        for (int i=lbmsg-1;i>=0;i--) {
            if (bmsg[i]!=td.bmsg[i])
                return false;
        }
        
        if (ibob!=td.ibob)
            return false;
        
        for (int i=getLmstd()-1;i>=0;i--) {
            if (getMstd()[i]!=td.getMstd()[i])
                return false;
        }

        for (int i=getLmvrs()-1;i>=0;i--) {
            if (getMvrs()[i]!=td.getMvrs()[i])
                return false;
        }
        
        for (int i=lextp-1;i>=0;i--) {
            if (extp[i]!=td.extp[i])
                return false;
        }
        
        for (int i=ldivi-1;i>=0;i--) {
            if (divi[i]!=td.divi[i])
                return false;
        }
        
        if (cono!=td.cono)
            return false;
        
        return true;
    }
    
    /****************************************************************
     * toString
     ***************************************************************/
    public String toString() {
        // Each array field is printed as name=text(length), or as name=null(0) when its length is
        // 0. append(char[]) writes the whole array, so any chars beyond the stored length would
        // show too.
        StringBuffer sb = new StringBuffer();

        sb.append("mvxEnvKey="+mvxEnvKey + " ");

        if (getLmstd()>0) {
            sb.append("mstd=");
            sb.append(getMstd());
            sb.append("("+getLmstd()+") ");
        } else {
            sb.append("mstd=null(0) ");
        }
     
        if (getLmvrs()>0) {
            sb.append("mvrs=");
            sb.append(getMvrs());
            sb.append("("+getLmvrs()+") ");
        } else {
            sb.append("mvrs=null(0) ");
        }
        
        if (lbmsg>0) {
            sb.append("bmsg=");
            sb.append(bmsg);
            sb.append("("+lbmsg+") ");
        } else {
            sb.append("bmsg=null(0) ");
        }
        
        sb.append("ibob=");
        sb.append(ibob);
        sb.append(" ");

        if (lelmp>0) {
            sb.append("elmp=");
            sb.append(elmp);
            sb.append("("+lelmp+") ");
        } else {
            sb.append("elmp=null(0) ");
        }

        if (lelmd>0) {
            sb.append("elmd=");
            sb.append(elmd);
            sb.append("("+lelmd+") ");
        } else {
            sb.append("elmd=null(0) ");
        }

        if (lelmc>0) {
            sb.append("elmc=");
            sb.append(elmc);
            sb.append("("+lelmc+") ");
        } else {
            sb.append("elmc=null(0) ");
        }

        if (lmbmc>0) {
            sb.append("mbmc=");
            sb.append(mbmc);
            sb.append("("+lmbmc+") ");
        } else {
            sb.append("mbmc=null(0) ");
        }
        
        sb.append("cono="+cono + " ");

        if (ldivi>0) {
            sb.append("divi=");
            sb.append(divi);
            sb.append("("+ldivi+") ");
        } else {
            sb.append("divi=null(0) ");
        }
        
        if (lextp>0) {
            sb.append("extp=");
            sb.append(extp);
            sb.append("("+lextp+") ");
        } else {
            sb.append("extp=null(0) ");
        }

        if (ldata>0) {
            sb.append("data=");
            sb.append(data);
            sb.append("("+ldata+") ");
        } else {
            // The last entry has no trailing space, unlike the others.
            sb.append("data=null(0)");
        }
        
        
        return new String(sb);
    }
    
    /**
     * Drops trailing chars whose code is at most that of ' ' (spaces, tabs, control chars) but
     * keeps leading ones. For "AB" followed by two spaces, l starts at 4; the loop steps past
     * indexes 3 and 2 and stops at 1 ('B'), giving "AB". Empty input stops at -1 and returns "".
     */
    private static String rightTrim(String str) {
        int l=str.length();
        
        char[] result = new char[l];
        str.getChars(0,l,result,0);
        while (--l>=0 && result[l]<=' ');
        
        return new String(result,0,l+1);
    }

	/**
	 * The mstd and mvrs pairs are private and reached only through these accessors. The
	 * constructors, hashCode, equals and toString all use them, and setting an array without its
	 * length breaks the length rule above.
	 */
	public void setLmstd(int lmstd) {
		this.lmstd = lmstd;
	}

	public int getLmstd() {
		return lmstd;
	}

	public void setMstd(char[] mstd) {
		this.mstd = mstd;
	}

	public char[] getMstd() {
		return mstd;
	}

	public void setLmvrs(int lmvrs) {
		this.lmvrs = lmvrs;
	}

	public int getLmvrs() {
		return lmvrs;
	}

	public void setMvrs(char[] mvrs) {
		this.mvrs = mvrs;
	}

	public char[] getMvrs() {
		return mvrs;
	}
}
