package com.cyvenor.fusion.permission;

/**
 * A dangerous permission listed in mango_fusion_permissions.xml: its name, display name and group.
 */
public class PermissionInfo {
    private String permission;
    private String name;
    private String group;

    public PermissionInfo(String permission, String name, String group) {
        this.permission = permission;
        this.name = name;
        this.group = group;
    }

    public String getPermission() {
        return permission;
    }
}
