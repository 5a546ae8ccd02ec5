/*
 * Shows a loader dialog built from arguments. newInstance stores the asset name and the loop flag
 * in the fragment's arguments Bundle, and onCreateView reads them back to configure and start the
 * animation. The sign-in and checkout screens show it before a request and dismiss it in their
 * response handlers.
 */
package com.jaldalin.easypayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

// A dialog that plays a Lottie animation from assets while a request is under way.
public class LottieDialogFragment extends DialogFragment {

    private static final String ASSET_NAME = "assetName";
    private static final String LOOP = "loop";

    /**
     * Arguments go in the Bundle rather than in fields, so they are restored when the framework
     * recreates the fragment.
     */
    public static LottieDialogFragment newInstance(String assetName, boolean loop) {
        LottieDialogFragment fragment = new LottieDialogFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_NAME, assetName);
        args.putBoolean(LOOP, loop);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lottie, container, false);
        LottieAnimationView animationView = view.findViewById(R.id.lottie);
        // requireArguments throws if the fragment was created without newInstance.
        animationView.setAnimation(requireArguments().getString(ASSET_NAME));
        // A false loop gives a repeat count of 0, so the animation plays once.
        animationView.setRepeatCount(requireArguments().getBoolean(LOOP) ? LottieDrawable.INFINITE : 0);
        animationView.playAnimation();
        return view;
    }
}
