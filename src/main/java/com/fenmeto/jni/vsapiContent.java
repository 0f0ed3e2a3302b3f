/*
 * Plain public fields for one content item, taken by contentsRead, filesOpen, cache and
 * getFavorite. There is no constructor logic or validation.
 */
package com.fenmeto.jni;

public class vsapiContent
{
	public int id;
    public String sName;
    public String sIcon;
    public String sCategory;
    public String sDescription;
    public String sSource;
    public long tCreate;
    public String sURL;
    public String sPlacard;
    public int iSize;
    public int iSpeed;
    public String sStyle;
    public int iLength;
    public int iHot;
    public int iFiles;
    public String sLanguage;
    public String sSpecial;
    public int uPrice;
    public String sInstall;
    public String sIssue;
    public int iType;
    public String sBody;
    public String sArea;
    /**
     * Coordinates are long, not floating point, matching the long coordinate arguments in vsapi.
     */
    public long latitude;
    public long longitude;
}
