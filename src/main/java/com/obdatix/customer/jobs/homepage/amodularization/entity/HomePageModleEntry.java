package com.obdatix.customer.jobs.homepage.amodularization.entity;

import java.util.HashMap;

/** One module of a page's module list, kept as the fields it was sent with. */
public class HomePageModleEntry extends HashMap<String, Object> {
}
