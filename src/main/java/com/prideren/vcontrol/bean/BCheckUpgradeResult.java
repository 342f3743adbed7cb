/*
 * A plain upgrade-check result: version, release note, bundle address, build number, checksum,
 * size and force flag.
 */
package com.prideren.vcontrol.bean;

public class BCheckUpgradeResult  {

    public String version;
    public String releaseNote;
    public String bundleUrl;
    public int buildNo;
    public String bundleMd5;
    public String identifier;
    public String size;
    public boolean forceUpdate;
}
