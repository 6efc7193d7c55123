/*
 * Gives each order fragment a callback to its host activity, taken from the attaching Context.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;

public class BaseOrderFragment extends BaseFragment {
    public interface OrderCallBack {
        public void onClickPreview();

        public void onclickOrderFragment();
    }

    protected OrderCallBack callBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement OrderCallBack makes this cast throw
        // ClassCastException.
        callBack = (OrderCallBack) context;
    }

}
