/*
 * Builds the picker screen in code and drives it from a LandscapeRepository. The repository's
 * landscape list and the selection state are observed forever, and each change rebuilds the whole
 * list. The first list triggers the first page of showcase groups, and the More button requests
 * further pages. LandscapeThumbnailLoader loads each row's image and can report a changed entry so
 * that row is reloaded. onDestroy removes both observers and releases the repository and the
 * loader.
 */
package yo.host.ui.landscape;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.geom.Size;
import rs.lib.locale.Localization;

import yo.host.Host;
import yo.host.ui.landscape.repository.LandscapeRepository;
import yo.host.ui.landscape.repository.Resource;
import yo.host.ui.landscape.repository.ShowcaseLandscapeRepository;
import yo.host.ui.landscape.thumbnail.LandscapeThumbnailLoader;
import yo.host.ui.landscape.viewmodel.state.selection.UserSelection;
import yo.lib.android.util.DisplayUtil;

/**
 * The landscape picker: every group's name with its landscapes' thumbnails and titles, and a
 * button that loads more showcase groups.
 */
public class LandscapeActivity extends Activity {
    /**
     * Number of groups requested from the showcase per load, both for the first page and for each
     * More tap.
     */
    private static final int SHOWCASE_PAGE_SIZE = 2;
    private LandscapeRepository myRepository;
    private LandscapeThumbnailLoader myThumbnailLoader;
    private final MutableLiveData<UserSelection> mySelectionState = new MutableLiveData<>();
    private LinearLayout myList;
    /**
     * Thumbnail views in list order; a view's index is the position given to the thumbnail loader,
     * which is how change events find their view.
     */
    private final List<ImageView> myThumbnailViews = new ArrayList<>();

    private final Observer<List<LandscapeGroup>> myLandscapesObserver = new Observer<List<LandscapeGroup>>() {
        @Override
        public void onChanged(@Nullable List<LandscapeGroup> groups) {
            show(groups);
            // Started once the list is there, so that the showcase groups are added to it.
            if (myRepository.getLiveLandscapes().getLiveData().getValue() == null) {
                loadMore();
            }
        }
    };

    private final Observer<UserSelection> mySelectionObserver = new Observer<UserSelection>() {
        @Override
        public void onChanged(@Nullable UserSelection selection) {
            // A selection change redraws from the repository's current list rather than from the
            // selection value.
            show(myRepository.getLandscapes().getValue());
        }
    };

    private final EventListener myThumbnailChangeListener = new EventListener() {
        @Override
        public void onEvent(Event e) {
            LandscapeThumbnailLoader.ChangeEvent change = (LandscapeThumbnailLoader.ChangeEvent) e;
            // The event's position indexes myThumbnailViews, so it must refer to a row of the list
            // currently shown.
            myThumbnailLoader.load(LandscapeActivity.this, change.position, change.entry, myThumbnailViews.get(change.position));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A vertical column holds the group list and the More button, wrapped in a ScrollView so
        // long lists can scroll.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        myList = new LinearLayout(this);
        myList.setOrientation(LinearLayout.VERTICAL);
        content.addView(myList);
        Button more = new Button(this);
        more.setText(Localization.get("More"));
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        content.addView(more);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);

        myThumbnailLoader = new LandscapeThumbnailLoader(this);
        // Thumbnails are requested at 96 by 64 dp converted to pixels, the same size as the image
        // views that show creates.
        myThumbnailLoader.setThumbSize(new Size(DisplayUtil.dpToPx(this, 96), DisplayUtil.dpToPx(this, 64)));
        myThumbnailLoader.changeDispatcher.add(myThumbnailChangeListener);

        myRepository = new LandscapeRepository();
        LandscapeSettings settings = new LandscapeSettings();
        settings.locationInfo = Host.geti().getCurrentLocation();
        // Sets the native village landscape as both the selected landscape and the default.
        settings.selectedLandscapeId = "landscape.village";
        settings.defaultEnabled = true;
        settings.defaultLandscapeId = "landscape.village";
        settings.defaultSource = "native";
        myRepository.setSettings(settings);
        myRepository.setSelectionState(mySelectionState);
        // observeForever is not tied to the activity lifecycle, so onDestroy must remove both
        // observers.
        mySelectionState.observeForever(mySelectionObserver);
        myRepository.getLandscapes().observeForever(myLandscapesObserver);
        myRepository.loadLandscapes();
    }

    private void loadMore() {
        ShowcaseLandscapeRepository showcase = myRepository.getLiveLandscapes();
        Resource<List<LandscapeGroup>> state = showcase.getLiveData().getValue();
        // A page is requested only when the showcase has more to load and no load is in progress;
        // a null state counts as idle, so the first call from the list observer goes through,
        // while More taps during a load are ignored.
        if (showcase.canLoadMore() && (state == null || !state.isLoading())) {
            showcase.loadMore(SHOWCASE_PAGE_SIZE);
        }
    }

    private void show(List<LandscapeGroup> groups) {
        // The list is rebuilt from scratch on every call, and old rows are dropped rather than
        // updated.
        myList.removeAllViews();
        // The dropped views' loads are cancelled, so that only one fails over to making a thumbnail.
        for (ImageView view : myThumbnailViews) {
            Picasso.with(this).cancelRequest(view);
        }
        // Cleared so that positions restart at 0 and match the new rows.
        myThumbnailViews.clear();
        // The 4 dp spacing unit gives group names 8 dp of top padding, rows 4 dp on every side and
        // titles 8 dp on the left.
        int size = DisplayUtil.dpToPx(this, 4);
        for (LandscapeGroup group : groups) {
            TextView name = new TextView(this);
            name.setText(group.name);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setPadding(size, 2 * size, size, size);
            myList.addView(name);
            for (LandscapeEntry entry : group.items) {
                LinearLayout row = new LinearLayout(this);
                row.setPadding(size, size, size, size);
                ImageView thumbnail = new ImageView(this);
                row.addView(thumbnail, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this, 96), DisplayUtil.dpToPx(this, 64)));
                TextView title = new TextView(this);
                title.setText(entry.title);
                title.setPadding(2 * size, 0, 0, 0);
                row.addView(title);
                myList.addView(row);
                // The position is the view's index before it is appended; for example, the third
                // row overall gets 2, matching myThumbnailViews.get(2) in the change listener.
                myThumbnailLoader.load(this, myThumbnailViews.size(), entry, thumbnail);
                myThumbnailViews.add(thumbnail);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from being stopped, not on its first
        // start, so the first load is left to loadLandscapes in onCreate.
        myRepository.refreshUser();
    }

    @Override
    protected void onDestroy() {
        // The observers are removed before the repository and the loader are released, so no
        // update reaches show during the release.
        myRepository.getLandscapes().removeObserver(myLandscapesObserver);
        mySelectionState.removeObserver(mySelectionObserver);
        myRepository.release();
        myThumbnailLoader.dispose();
        super.onDestroy();
    }
}
