/*
 * Holds a title and a drawable for one drawer entry. Both are set once in the constructor and read
 * back through getters.
 */
package app.example;

import android.graphics.drawable.Drawable;

public class DrawerItem {

    String title;
    Drawable drawable;

    public DrawerItem(String title, Drawable drawable) {
        this.drawable = drawable;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
