/*
 * A MutableLiveData subtype that adds no members and behaves exactly like its parent.
 */
package yo.host.ui.landscape.viewmodel;

import android.arch.lifecycle.MutableLiveData;

public class ObservableLandscapeList<T> extends MutableLiveData<T> {
}
