/*
 * Base page class that creates one view model per fragment in onCreate and runs subclass hooks
 * once the view exists. The view model class is found by walking the subclass chain for a
 * BaseViewModel type argument, then built through ViewModelFactory with the application and the
 * fragment arguments. Toast messages are shown with the attached context. Loading state is
 * forwarded to the host activity's dialog when that host is a BaseActivity.
 */
package com.galmeto.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the pages. Java, so that Kotlin pages may override the hooks with nullable or non-null
 * parameters. Each page builds its own view model (type argument, with the page's arguments); its
 * view comes from requestLayoutId(); then initData(arguments), initView(view), setViewData and
 * observeLiveData run in that order.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    private VM viewModel;
    protected Context mContext;

    public VM getViewModel() {
        return viewModel;
    }

    public FragmentManager getSupportFM() {
        return getChildFragmentManager();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toasts in onViewCreated; it is set on attach and not cleared here.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, so getViewModel() returns null before this
        // point; requireActivity() throws if the fragment is not attached.
        viewModel = new ViewModelProvider(this,
                new ViewModelFactory(requireActivity().getApplication(), getArguments())).get(viewModelClass());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view's lifecycle, so when the view is destroyed and recreated, as on a
        // back-stack return, the observers go away with it instead of piling up on the fragment.
        viewModel.getShowToastLiveData().observe(getViewLifecycleOwner(), msg -> {
            if (!TextUtils.isEmpty(msg)) Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        });
        viewModel.getShowLoadingLiveData().observe(getViewLifecycleOwner(), show -> {
            // In any other host the loading flag is ignored; a null value hides the dialog, since
            // only Boolean.TRUE shows it.
            if (getActivity() instanceof BaseActivity) {
                BaseActivity<?> activity = (BaseActivity<?>) getActivity();
                if (Boolean.TRUE.equals(show)) activity.showLoadDialog("");
                else activity.hideLoadDialog();
            }
        });
        initData(getArguments());
        initView(view);
        setViewData(savedInstanceState);
        observeLiveData();
    }

    @SuppressWarnings("unchecked")
    private Class<VM> viewModelClass() {
        Class<?> cls = getClass();
        // Same search as in BaseActivity: the first Class argument that is a BaseViewModel
        // subtype, found while climbing to BaseFragment. A page whose chain passes only type
        // variables reaches the exception below.
        while (cls != BaseFragment.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<VM>) arg;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        throw new IllegalStateException(getClass().getName() + " names no view model class");
    }

    public abstract int requestLayoutId();

    /** Gets the page's arguments. */
    public void initData(Bundle argments) {
    }

    public void initView(View rootView) {
    }

    public void setViewData(Bundle savedInstanceState) {
    }

    public void observeLiveData() {
    }

    /** Loads the page again (e.g. when its tab is tapped again). */
    public void refresh() {
    }

    /** Registers once, however often it is called. */
    public void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber);
    }
}
