package yo.host.ui.landscape.viewmodel.state.selection;

/**
 * Tells the picker that the selection of a group is to be shown again, after the group was reloaded.
 */
public class UserSelection {
    public final String groupId;
    public final boolean reloaded;

    public UserSelection(String groupId, boolean reloaded) {
        this.groupId = groupId;
        this.reloaded = reloaded;
    }
}
