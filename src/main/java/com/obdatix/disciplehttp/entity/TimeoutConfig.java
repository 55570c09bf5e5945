package com.obdatix.disciplehttp.entity;

/** Per-request timeouts in seconds, sent as the request's tag; null keeps the client's default. */
public class TimeoutConfig {
    public Integer connectTimeout;
    public Integer readTimeout;
    public Integer writeTimeout;
}
