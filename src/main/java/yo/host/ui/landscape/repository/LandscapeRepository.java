/*
 * Builds and publishes the grouped landscape list. loadLandscapes gathers the native, nearby, user
 * and recent groups on a background task, adds any showcase groups already loaded, and posts the
 * list to landscapesLiveData; showcase groups that arrive later are appended by landscapesObserver
 * on the main thread. landscapesById maps each group id registered so far to its group and is
 * shared by the background task and the main thread, which is why it is synchronized. setSettings
 * must come before loadLandscapes, and setSelectionState before refreshUser, which in turn only
 * works after loadLandscapes has registered the user group.
 */
package yo.host.ui.landscape.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.RsSystem;
import rs.lib.collection.CollectionUtil;
import rs.lib.locale.Localization;
import rs.lib.task.BackgroundTask;
import rs.lib.task.TaskEvent;
import rs.lib.util.Assert;
import rs.lib.util.PermissionUtil;

import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.LandscapeGroup;
import yo.host.ui.landscape.LandscapeSettings;
import yo.host.ui.landscape.viewmodel.ObservableLandscapeList;
import yo.host.ui.landscape.viewmodel.state.selection.UserSelection;

public class LandscapeRepository {

    private final NativeLandscapeProvider nativeProvider;

    private final ServerLandscapeLoader serverProvider;

    private final UserLandscapeRepository userProvider;

    private final ShowcaseLandscapeRepository liveLandscapes;
    private Context context = RsSystem.geti().getContext();

    /**
     * Group ids are registered here even for groups left out of the published list (an empty
     * nearby or recent group, or the user group in limited mode), so a showcase group with the
     * same id is still skipped by the observer.
     */
    private Map<String, LandscapeGroup> landscapesById = Collections.synchronizedMap(new HashMap<String, LandscapeGroup>());

    private MutableLiveData<List<LandscapeGroup>> landscapesLiveData = new ObservableLandscapeList<>();
    private LandscapeSettings settings;
    private MutableLiveData<UserSelection> selectionState;

    public LandscapeRepository() {
        // Must run on the main thread; the showcase observer registered below stays attached until
        // release is called.
        Assert.mainThread();
        nativeProvider = new NativeLandscapeProvider(context);
        serverProvider = new ServerLandscapeLoader();
        userProvider = new UserLandscapeRepository(context);
        liveLandscapes = new ShowcaseLandscapeRepository();
        liveLandscapes.getLiveData().observeForever(landscapesObserver);
    }

    public void release() {
        liveLandscapes.getLiveData().removeObserver(landscapesObserver);
    }

    public void refreshUser() {
        new BackgroundTask<Object>(){
            @Override protected void doRun() {
                // The group fetched here is the same object held in the published list, so
                // swapping its items changes that list by reference without posting it again.
                LandscapeGroup userGroup = landscapesById.get("user");
                LandscapeEntry oldSelection = CollectionUtil.find(userGroup.items, new CollectionUtil.ItemCondition<LandscapeEntry>() {
                    @Override protected boolean condition() {
                        return item.selected;
                    }
                });
                userGroup.items = userProvider.load();
                if (oldSelection != null) {
                    // The old selection is matched by id through findLandscape, which searches
                    // every group, so the flag lands on whichever entry with that id it returns,
                    // possibly outside the user group; if the id is gone nothing is selected.
                    LandscapeEntry selection = findLandscape(oldSelection.id);
                    if (selection != null) {
                        selection.selected = true;
                    }
                }
                // Posted even when nothing was selected before, so observers always hear that the
                // user group was reloaded.
                selectionState.postValue(new UserSelection("user", true));
            }
        }.start();
    }

    public void loadLandscapes() {
        new BackgroundTask<List<LandscapeGroup>>() {
            @Override protected void doRun() {
                List<LandscapeGroup> allLandscapes = new ArrayList<>();
                LandscapeGroup nativeGroup = new LandscapeGroup("native",
                        Localization.get("Live landscapes"));
                landscapesById.put(nativeGroup.id, nativeGroup);
                nativeGroup.items = nativeProvider.loadNativeLandscapes();
                allLandscapes.add(nativeGroup);

                LandscapeGroup nearby = new LandscapeGroup("near",
                        Localization.get("Nearby"));
                landscapesById.put(nearby.id, nearby);
                // Needs setSettings to have run first; the location decides which server
                // landscapes fill the nearby group, and an empty result keeps the group out of the
                // list.
                serverProvider.setLocationInfo(settings.locationInfo);
                List<LandscapeEntry> serverLandscapes = serverProvider.loadServerLandscapes();
                if (!serverLandscapes.isEmpty()) {
                    nearby.items = serverLandscapes;
                    allLandscapes.add(nearby);
                }

                LandscapeGroup user = new LandscapeGroup("user",
                        Localization.get("My landscapes"));
                user.isUserGroup = true;
                landscapesById.put(user.id, user);
                user.items = userProvider.load();
                boolean haveStoragePermission = PermissionUtil.isGranted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                // Permission is only requested for an empty user group: requestPermission becomes
                // true when limited mode is off and read access is not yet granted, so an empty
                // group, not limited and not granted, gives true.
                boolean needMoreStoragePermission = user.items.isEmpty();
                if (needMoreStoragePermission) {
                    user.requestPermission = !(rs.lib.LibConfig.limitedMode || haveStoragePermission);
                }
                // In limited mode the user group stays registered but is never shown.
                if (!rs.lib.LibConfig.limitedMode) {
                    allLandscapes.add(user);
                }

                LandscapeGroup recent = new LandscapeGroup("recent",
                        Localization.get("Recent"));
                landscapesById.put(recent.id, recent);
                DeviceLandscapeLoader deviceLandscapeLoader = new DeviceLandscapeLoader(context);
                List<LandscapeEntry> recentLandscapes = deviceLandscapeLoader.loadRecent();
                if (!recentLandscapes.isEmpty()) {
                    recent.items = recentLandscapes;
                    allLandscapes.add(recent);
                }

                // Showcase groups that finished loading before this point are added here. Later
                // ones arrive through landscapesObserver, or through doFinish below.
                Resource<List<LandscapeGroup>> liveResource = liveLandscapes.getLiveData().getValue();
                if (liveResource != null && liveResource.isSuccess()) {
                    List<LandscapeGroup> data = liveResource.getData();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            LandscapeGroup group = data.get(i);
                            landscapesById.put(group.id, group);
                            allLandscapes.add(group);
                        }
                    }
                }

                // postValue hands the list over to the main thread; until it lands there,
                // landscapesObserver finds no old list and ignores showcase updates.
                landscapesLiveData.postValue(allLandscapes);
            }

            // On the main thread once the list is delivered: showcase groups that arrived after
            // doRun read them, and so found no list to append to, are added now.
            @Override protected void doFinish(TaskEvent e) {
                Resource<List<LandscapeGroup>> resource = liveLandscapes.getLiveData().getValue();
                if (resource != null) landscapesObserver.onChanged(resource);
            }}.start();
    }

    private final Observer<Resource<List<LandscapeGroup>>> landscapesObserver = new Observer<Resource<List<LandscapeGroup>>>() {
        @Override public void onChanged(@Nullable Resource<List<LandscapeGroup>> resource) {
            updateLandscapes(resource);
        }

        public void updateLandscapes(@Nullable Resource<List<LandscapeGroup>> resource) {
            // Loading states carry no final data and are ignored; an error is treated as an empty
            // list, so the old list is set again unchanged.
            if (resource.isLoading()) {
                return;
            }
            List<LandscapeGroup> data = resource.getData();
            if (resource.isError()) {
                data = Collections.emptyList();
            }
            List<LandscapeGroup> oldData = landscapesLiveData.getValue();
            // Before loadLandscapes has delivered a list there is nothing to append to. Those
            // groups are then picked up by loadLandscapes itself, when it finishes at the latest.
            if (oldData == null) {
                return;
            }
            List<LandscapeGroup> newData = new ArrayList<>(oldData);
            for (int i = 0; i < data.size(); i++) {
                LandscapeGroup group = data.get(i);
                // Skipping known ids keeps each group in the list once, since doFinish replays the
                // current showcase value and groups doRun already added are passed over here. For
                // example, with an old list of native and user and showcase data of A with three
                // items and B with none, only A is appended.
                if (landscapesById.containsKey(group.id)) {
                    continue;
                }
                if (group.items.isEmpty()) {
                    continue;
                }
                landscapesById.put(group.id, group);
                newData.add(group);
            }
            landscapesLiveData.setValue(newData);
        }
    };

    public ShowcaseLandscapeRepository getLiveLandscapes() {
        return liveLandscapes;
    }

    public Map<String, LandscapeGroup> getLandscapesById() {
        return landscapesById;
    }

    public LiveData<List<LandscapeGroup>> getLandscapes() {
        return landscapesLiveData;
    }

    public void setSettings(LandscapeSettings settings) {
        this.settings = settings;
        nativeProvider.applySettings(this.settings);
    }

    @Nullable
    public final LandscapeEntry findLandscape(final String id) {
        // The map values are copied into a list first, so the search walks a snapshot rather than
        // the live view a background load may be writing to. Map order is unspecified, so when an
        // id appears in two groups either group may be found.
        LandscapeGroup group = CollectionUtil.find(new ArrayList<>(landscapesById.values()), new CollectionUtil.ItemCondition<LandscapeGroup>() {
            @Override protected boolean condition() {
                return CollectionUtil.find(item.items, new CollectionUtil.ItemCondition<LandscapeEntry>() {
                    @Override
                    protected boolean condition() {
                        return item.id.equals(id);
                    }
                }) != null;
            }
        });

        if (group == null) return null;

        // The matching group is searched again to return the entry itself; null means no
        // registered group holds the id.
        return CollectionUtil.find(group.items, new CollectionUtil.ItemCondition<LandscapeEntry>() {
            @Override protected boolean condition() {
                return item.id.equals(id);
            }
        });
    }

    public void setSelectionState(MutableLiveData<UserSelection> observer) {
        selectionState = observer;
    }
}
