package app.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class SpinnerSelectListener2 implements AdapterView.OnItemSelectedListener {
    private ResultActivity host;
    private Adapter lastAdapter;

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    SpinnerSelectListener2(ResultActivity resultActivity) {
        this.host = resultActivity;
        // Starting from null makes the very first selection only record the adapter.
        this.lastAdapter = null;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The first selection after the adapter changes is ignored.
        if (this.lastAdapter != adapterView.getAdapter()) {
            this.lastAdapter = adapterView.getAdapter();
        } else {
            // Only selections made while the same adapter stays attached reach the host's genre index.
            this.host.genreIndex = position;
        }
    }
}
