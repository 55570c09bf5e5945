package com.selbevan.qpermission.bean;

import java.util.List;

/** One permission of the permission config and the app sections that use it. */
public class AppPermissionV2Bean {
    public String title;
    public String permission;
    public List<Section> sections;

    public static class Section {
        public long sectionId;
        public String dialogTips;
    }
}
