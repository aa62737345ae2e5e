package app.wave;

import android.view.ViewGroup;

import com.renlano.dragonfly.wave.WaveItemView;

/**
 * Supplies and binds the item views of a wave list.
 */
public interface WaveItemAdapter {
    /**
     * Only creates the view. Its content is applied separately through bindItemView.
     */
    WaveItemView createItemView(ViewGroup parent);

    void bindItemView(WaveItemView itemView);

    int getItemCount();
}
