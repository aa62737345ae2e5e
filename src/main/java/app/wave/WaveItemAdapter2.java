package app.wave;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlano.dragonfly.wave.WaveItemView;

/**
 * Endless wave list: a head at position 0 and a tail at the last position, each as wide as the
 * delegate's item count (half the strip in px), and one wave slot for every position between.
 */
public class WaveItemAdapter2 extends RecyclerView.Adapter<WaveItemAdapter2.Holder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TAIL = 2;

    private final WaveItemAdapter mDelegate;

    public WaveItemAdapter2(WaveItemAdapter delegate) {
        mDelegate = delegate;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return position == getItemCount() - 1 ? TYPE_TAIL : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int width = viewType == TYPE_NORMAL
                ? (int) DensityUtils.getItemWidth(parent.getContext()) : mDelegate.getItemCount();
        WaveItemView view = mDelegate.createItemView(parent);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WaveItemView view = (WaveItemView) holder.itemView;
        mDelegate.bindItemView(view);
        view.setCurViewIndex(position);
        view.invalidate();
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(WaveItemView itemView) {
            super(itemView);
        }
    }
}
