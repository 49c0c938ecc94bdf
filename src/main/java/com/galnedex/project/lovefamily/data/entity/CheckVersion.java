/*
 * Holds version-check values as public fields and has no logic.
 */
package com.galnedex.project.lovefamily.data.entity;

public class CheckVersion{

    public String anVersionNo;
    public String name;
    public String versionContent;
    public int mandatoryUpdate;

}
