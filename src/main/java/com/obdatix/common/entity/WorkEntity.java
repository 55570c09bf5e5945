package com.obdatix.common.entity;

/** A job as the job lists show it. */
public class WorkEntity {
    public long partJobId;
    public String title;
}
