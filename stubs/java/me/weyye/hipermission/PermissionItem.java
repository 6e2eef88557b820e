/* Stand-in for the HiPermission library's PermissionItem: a permission with the name and icon shown for it. */
package me.weyye.hipermission;

public class PermissionItem {
    public final String permission;
    public final String name;
    public final int iconRes;

    public PermissionItem(String permission, String name, int iconRes) {
        this.permission = permission;
        this.name = name;
        this.iconRes = iconRes;
    }
}
