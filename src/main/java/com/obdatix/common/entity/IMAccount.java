package com.obdatix.common.entity;

import java.util.HashMap;

/** The API's answer, kept as the fields it was sent with. */
public class IMAccount extends HashMap<String, Object> {
}
