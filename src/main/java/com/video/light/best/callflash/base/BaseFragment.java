/*
 * Abstract fragment base that gets its presenter from the subclass in onActivityCreated and
 * attaches itself as the view unless the presenter already holds a live one. It detaches the
 * presenter in onDestroy. The view-creation, pause and resume overrides only delegate to the
 * superclass.
 */
package com.video.light.best.callflash.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment<V, P extends Presenter> extends Fragment implements PresenterProvider<P> {
    protected P presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = getPresenter();
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if the fragment is destroyed before onActivityCreated has run,
        // hence the null check.
        if (presenter != null && presenter.isViewAttached()) {
            presenter.detachView();
        }
    }
}
