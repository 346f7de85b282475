package com.milatix.server;

/**
 * One staff report as stored in config/milatix/reports.json; only the screenshot kept as its
 * evidence is read ({@code 0} = none; screenshot ids start at 1).
 */
public final class ReportRecord {
    public long screenshotId;
}
