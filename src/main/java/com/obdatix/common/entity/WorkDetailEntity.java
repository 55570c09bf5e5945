/*
 * Holds a job's detail; only its partJobId is carried.
 */
package com.obdatix.common.entity;

public class WorkDetailEntity {
    public long partJobId;
}
