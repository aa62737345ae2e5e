// Stand-in for the COUI support library's RecyclerView (not served); COUIPopupListWindow only looks for it
// among an anchor's parents, as the view whose scroll counts as a rebound.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIRecyclerView extends RecyclerView {
    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
