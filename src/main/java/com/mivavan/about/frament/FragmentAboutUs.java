/*
 * Builds an About screen: onCreateView picks one of two layouts depending on whether Google Play
 * Services can be detected, shows the app's logo or icon, and wires the share, website, rate and
 * social buttons to onClick. onClick maps each view id to an AboutLinks call or, for share, to an
 * ACTION_SEND chooser. The fields plusAvailable and joinBeta are set in onCreateView and read
 * later by onClick and onResume, so those depend on the view having been created first.
 * showUrlDialog and buildDialog show a URL in a WebView dialog, through a DialogFragment from API
 * 11 on.
 */
package com.mivavan.about.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.about.AboutLinks;
import com.mivavan.about.AboutResources;

import java.lang.reflect.Method;

public class FragmentAboutUs extends Fragment implements View.OnClickListener {
    /**
     * Set only when the plus layout is inflated; otherwise it stays null.
     */
    private View plusOneButton;
    /**
     * Cached result of isPlayServicesAvailable, so onResume can decide whether to initialize the
     * +1 button without probing again.
     */
    private boolean plusAvailable;
    /**
     * Read from a boolean resource; when true, the rate button opens the community URL and the +1
     * button targets the website instead of the store link.
     */
    private boolean joinBeta;

    public FragmentAboutUs() {
    }

    /**
     * From API 11 the dialog is shown as a UrlDialogFragment through the platform FragmentManager,
     * so the framework can re-create it; on older versions the plain Dialog from buildDialog is
     * shown directly.
     */
    public static void showUrlDialog(Activity activity, String url) {
        Log.e("show", url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.app.FragmentManager manager = activity.getFragmentManager();
            UrlDialogFragment dialog = new UrlDialogFragment(url);
            dialog.show(manager, "dialog");
        } else {
            buildDialog(activity, url).show();
        }
    }

    /**
     * Inflates the WebView layout, starts loading the url, and wraps it in an AlertDialog whose OK
     * button only dismisses; the dialog is returned unshown, so callers either show it or return
     * it from onCreateDialog.
     */
    static Dialog buildDialog(Activity activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View root = activity.getLayoutInflater().inflate(AboutResources.LayoutResources.lib_webview_dialog, null);
        WebView webview = (WebView) root.findViewById(AboutResources.IdResources.webView1);
        Log.e("buildDialog", url);
        webview.loadUrl(url);
        builder.setView(root).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private void handleLink(String url) {
        if (url.equalsIgnoreCase(getActivity().getString(AboutResources.StringResources.common_market_app_pattern))) {
            AboutLinks.openMarket(getActivity(), getActivity().getPackageName());
        } else if (url.equalsIgnoreCase(getActivity().getString(AboutResources.StringResources.feedback_email))) {
            AboutLinks.sendEmail(getActivity(),
                    getString(AboutResources.StringResources.feedback_email),
                    getString(AboutResources.StringResources.app_name) + " - Ask question", "");
        } else if (url.contains("http://") || url.contains("https://")) {
            AboutLinks.openUrl(getActivity(), url);
        } else if (url.contains("file://")) {
            showUrlDialog(getActivity(), url);
        } else if (url.startsWith("action:")) {
            // Removes every occurrence of the prefix, e.g. action:our_apps becomes our_apps;
            // actions not listed below do nothing.
            String action = url.replace("action:", "");
            if ("feedback".equals(action)) {
                // feedback action is not handled here
            } else if ("our_apps".equals(action)) {
                AboutLinks.showOurApps(getActivity());
            } else if ("this_app".equals(action)) {
                AboutLinks.openMarket(getActivity(), getActivity().getPackageName());
            }
        } else {
            try {
                // Last resort: the string is loaded as a class name; if no such class exists, the
                // error is only printed and nothing opens.
                Class<?> clss = Class.forName(url);
                AboutLinks.launch(getActivity(), clss);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Evaluated before inflating because it decides which layout is used, and it is cached for
        // onResume.
        plusAvailable = isPlayServicesAvailable();
        joinBeta = getResources().getBoolean(AboutResources.BoolResources.join_beta);
        View root;
        Log.e("Test", "GPS: " + plusAvailable);
        // The plus layout with the +1 button is used only when Play Services is detected and
        // org.a.a.a.a() returns false; otherwise the plain layout is used, whose own G+ button
        // onClick sends to the Google+ URL.
        if (plusAvailable && !org.a.a.a.a()) {
            root = inflater.inflate(AboutResources.LayoutResources.lib_fragment_about_plus, container, false);
            plusOneButton = root.findViewById(AboutResources.IdResources.plus_one_button);
        } else {
            root = inflater.inflate(AboutResources.LayoutResources.lib_fragment_about, container, false);
            root.findViewById(AboutResources.IdResources.btn_social_gplus).setOnClickListener(this);
        }
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            ImageView image = (ImageView) root.findViewById(AboutResources.IdResources.lib_logo);
            // Prefers the application logo (read only from API 9), falls back to the launcher icon
            // when the logo is 0, and leaves the image as laid out if both are 0.
            int logo = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                logo = info.applicationInfo.logo;
            }
            if (logo == 0) {
                logo = info.applicationInfo.icon;
            }
            if (logo != 0) {
                image.setImageResource(logo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, only the logo is skipped; the buttons below are still wired.
            e.printStackTrace();
        }
        root.findViewById(AboutResources.IdResources.action_share).setOnClickListener(this);
        root.findViewById(AboutResources.IdResources.action_website).setOnClickListener(this);

        TextView rateButton = (TextView) root.findViewById(AboutResources.IdResources.action_rate);
        rateButton.setOnClickListener(this);
        // The rate button keeps its layout text unless joinBeta is set, in which case onClick also
        // sends it to the community URL rather than the rating flow.
        if (joinBeta) {
            rateButton.setText(AboutResources.StringResources.beta_group);
        }

        root.findViewById(AboutResources.IdResources.btn_social_facebook).setOnClickListener(this);
        root.findViewById(AboutResources.IdResources.btn_social_twitter).setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; no request is handled here.
        Log.e("test", "activity: " + requestCode + "/" + resultCode);
    }

    /**
     * Returns true only when the +1 button class and GooglePlayServicesUtil both load and
     * isGooglePlayServicesAvailable returns 0, i.e. ConnectionResult.SUCCESS. Going through
     * reflection means this works whether or not Play Services is on the classpath: any missing
     * class or method, or an invocation error, is caught as Throwable and gives false, as does API
     * 8 or lower.
     */
    boolean isPlayServicesAvailable() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            return false;
        }
        try {
            // Only checks that the class exists; the returned Class is discarded.
            Class.forName("com.google.android.gms.plus.PlusOneButton");
            Class gpsClss = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Method method = gpsClss.getMethod("isGooglePlayServicesAvailable", Context.class);
            Integer code = (Integer) method.invoke(null, getActivity());
            if (code != null && code == 0) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below are ignored.
        int id = v.getId();
        if (id == AboutResources.IdResources.btn_social_gplus) {
            AboutLinks.openUrlResource(getActivity(), AboutResources.StringResources.googleplus_url);
        } else if (id == AboutResources.IdResources.btn_social_twitter) {
            AboutLinks.openUrlResource(getActivity(), AboutResources.StringResources.twitter_url);
        } else if (id == AboutResources.IdResources.btn_social_facebook) {
            AboutLinks.openUrlResource(getActivity(), AboutResources.StringResources.facebook_url);
        } else if (id == AboutResources.IdResources.action_rate) {
            if (joinBeta) {
                AboutLinks.openUrlResource(getActivity(), AboutResources.StringResources.community_url);
            } else {
                AboutLinks.rateApp(getActivity());
            }
        } else if (id == AboutResources.IdResources.action_share) {
            // The market link is the pattern formatted with this package name, and the message is
            // share_app_msg formatted with the app label and that link; the same text goes into
            // EXTRA_TEXT and, from API 11, onto the clipboard before the chooser opens.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String marketLink = getString(AboutResources.StringResources.common_market_app_pattern, getActivity().getPackageName());
            CharSequence appName = getActivity().getApplicationInfo()
                    .loadLabel(getActivity().getPackageManager());
            String content = getString(AboutResources.StringResources.share_app_msg, appName, marketLink);
            share.putExtra(Intent.EXTRA_SUBJECT, appName);
            share.putExtra(Intent.EXTRA_TEXT, content);
            // ClipData and setPrimaryClip exist only from API 11, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText(appName, content));
            }
            startActivity(Intent.createChooser(share, getString(AboutResources.StringResources.share)));

        } else if (id == AboutResources.IdResources.action_website) {
            AboutLinks.openUrlResource(getActivity(), AboutResources.StringResources.website_url);
        } else if (id == AboutResources.IdResources.image_mivavan) {
            String url = "http://m.vendor.example/?" + getActivity().getPackageName();
            handleLink(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (plusAvailable) {
                // the +1 button is only available through reflection on Play Services
                Method method = plusOneButton.getClass().getMethod("initialize", String.class, int.class);
                // With joinBeta the +1 button targets the website, otherwise the store link
                // formatted with this package name.
                String url = joinBeta ? "http://www.vendor.example" :
                        getString(AboutResources.StringResources.common_market_app_pattern, getActivity().getPackageName());
                method.invoke(plusOneButton, url, 9999);
            }
        } catch (Throwable e) {
            // Any failure in the reflective lookup or the call is logged and ignored, so the
            // fragment still resumes.
            Log.e("about", "fail to init g+");
            e.printStackTrace();
        }
    }

    /**
     * The URL is kept in the fragment arguments, so the framework can create the dialog again
     * after a rotation or a process restore.
     */
    public static class UrlDialogFragment extends DialogFragment {
        /**
         * Used by the framework when it re-creates the fragment; the URL then comes back from the
         * saved arguments.
         */
        public UrlDialogFragment() {
        }

        /**
         * Stores the url under the "url" key that onCreateDialog reads back.
         */
        public UrlDialogFragment(String url) {
            super();
            Bundle args = new Bundle();
            args.putString("url", url);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Builds a new dialog from the stored url each time the framework asks, including
            // after re-creation.
            return buildDialog(getActivity(), getArguments().getString("url"));
        }
    }
}
