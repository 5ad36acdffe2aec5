/*
 * Resolves a uid or a package name to an immutable identity through PackageManager. fromUid looks
 * up every package that shares the uid and, when asked, compares each with this app's signatures.
 * fromPackage does the same for one named package, and fromCallingUid is fromUid with the check
 * turned on. packageNames is never null, so describe and toString need no null checks.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

/** Who calls a component: the uid, its packages, and whether they are signed like this app. */
public final class CallerIdentityResolver {
    public final int uid;
    public final String[] packageNames;
    public final boolean sameSignature;

    public CallerIdentityResolver(int uid, String[] packageNames, boolean sameSignature) {
        this.uid = uid;
        this.packageNames = packageNames != null ? packageNames : new String[0];
        this.sameSignature = sameSignature;
    }

    /**
     * checkSignature compares the signing certificates of the uid's packages with this app's; a uid
     * without packages matches nothing.
     */
    public static CallerIdentityResolver fromUid(Context context, int uid, boolean checkSignature) {
        PackageManager packageManager = context.getPackageManager();
        String[] packageNames = packageManager.getPackagesForUid(uid);
        boolean same = false;
        // The loop runs only when checkSignature is set and packages exist, and one matching
        // package is enough; e.g. a uid shared by two packages where only the second matches gives
        // true.
        for (int i = 0; checkSignature && packageNames != null && i < packageNames.length; i++) {
            same |= packageManager.checkSignatures(context.getPackageName(), packageNames[i]) == PackageManager.SIGNATURE_MATCH;
        }
        return new CallerIdentityResolver(uid, packageNames, same);
    }

    /** An unknown package gives an identity without uid (-1) that matches nothing. */
    public static CallerIdentityResolver fromPackage(Context context, String packageName, boolean checkSignature) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int uid = packageManager.getPackageUid(packageName, 0);
            // The uid lookup runs first, so an unknown package reaches the catch before any
            // signature check.
            boolean same = checkSignature && packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
            return new CallerIdentityResolver(uid, new String[]{packageName}, same);
        } catch (PackageManager.NameNotFoundException e) {
            return new CallerIdentityResolver(-1, new String[]{packageName}, false);
        }
    }

    public static CallerIdentityResolver fromCallingUid(Context context, int uid) {
        return fromUid(context, uid, true);
    }

    public final String describe() {
        return "uid=" + this.uid + " packages=" + Arrays.toString(this.packageNames) + " sameSignature=" + this.sameSignature;
    }

    @Override
    public String toString() {
        // Names the first package, or gives the bare uid when there is none; a uid without
        // packages prints as its number.
        return this.packageNames.length > 0 ? this.packageNames[0] : String.valueOf(this.uid);
    }
}
