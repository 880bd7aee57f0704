/*
 * Data holder for one app entry: label, name, package name, icon, two Boolean flags and a layout
 * type. Its compareTo puts Important items first, then orders by label.
 */
package com.calnevan.drunklocker.model;

import android.graphics.drawable.Drawable;

public class AppItem implements Comparable<AppItem> {

    /**
     * These flags are boxed Booleans, so a setter can store null. The constructor takes primitives
     * and so never stores null, but compareTo unboxes Important and throws NullPointerException if
     * it is null.
     */
    public Boolean Included = false;
    public Boolean Important = false;
    private String Label = "";
    public String Name = "";
    public String PackageName = "";
    /**
     * The constructor does not set this, so each new item holds 0 until setLayoutType is called.
     */
    private int layoutType = 0;
    public Drawable Icon;

    public AppItem(String label, String name, String pkgName, Drawable icon,
                   boolean included, boolean important) {
        Label = label;
        Name = name;
        Icon = icon;
        PackageName = pkgName;
        Included = included;
        Important = important;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getLabel() {
        return Label;
    }
    
    public void setLabel(String Label){
        this.Label=Label;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name){
        this.Name=Name;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName=PackageName;
    }

    public Drawable getIcon() {

        return Icon;
    }

    public void setIcon(Drawable Icon) {
        this.Icon=Icon;
    }

    public Boolean getIncluded() {
        return Included;
    }

    public void setIncluded(Boolean Included) {
        this.Included=Included;
    }

    public Boolean getImportant() {
        return Important;
    }

    public void setImportant(Boolean Important) {
        this.Important=Important;
    }

    @Override
    public int compareTo(AppItem compareItem) {

        // Importance outranks the label, so an important "Zoo" returns -1 against an unimportant
        // "Alarm".
        if (Important && !compareItem.Important) {
            return -1;
        } else if (!Important && compareItem.Important) {
            return 1;
        }

        // When importance is equal, String.compareTo decides, and it is case-sensitive: "Zebra"
        // sorts before "apple" because uppercase chars have lower values. Label must be non-null
        // here.
        return Label.compareTo(compareItem.Label);
    }
}
