/*
 * An ImageView subclass that adds nothing but the code and XML-inflation constructors, which pass
 * straight to ImageView.
 */
package com.tang.gnettangsdk;

public class WhiteboardBaseView extends android.widget.ImageView {
    public WhiteboardBaseView(android.content.Context c) { super(c); }
    public WhiteboardBaseView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
