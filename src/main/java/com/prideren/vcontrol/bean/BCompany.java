/*
 * A plain id and name pair for a company, with no logic.
 */
package com.prideren.vcontrol.bean;

public class BCompany  {

    public String id;
    public String name;
}
