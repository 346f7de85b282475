package com.milatix.server;

/**
 * One staff report as stored in config/milatix/reports.json: who reported whom, why and when, and
 * the screenshot kept as its evidence ({@code 0} = none; screenshot ids start at 1).
 */
public final class ReportRecord {
    public long id;
    public String reporterUuid;
    public String reporterName;
    public String targetUuid;
    public String targetName;
    public String reason;
    public long timeMillis;
    public long screenshotId;
}
