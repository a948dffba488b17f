/*
 * View provider that also binds views: bindViews adds views from the given view into the supplied
 * output list.
 */
package ru.pelraro.logic.content;

import android.view.View;

import java.util.List;

public interface ViewBinder extends ViewProvider {

    void bindViews(View view, List<View> outList);
}
