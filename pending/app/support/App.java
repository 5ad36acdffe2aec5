/*
 * Holds one app record as eighty public final fields, all set once by a single constructor that
 * rejects a null or empty entitlement hash and turns a null permission list into an empty one.
 * Readers use the fields directly, and no method changes them after construction. equals compares
 * the same eighty fields that hashCode hashes: primitives with ==, enums by identity and the rest
 * through ObjectUtils.equal. Because both methods list the fields separately, adding, removing or
 * renaming a field means editing equals, hashCode and the constructor together. toString shows
 * just the id and package name.
 */
package app.support;

import android.text.TextUtils;

import com.lorletix.library.model.Image;
import com.lorletix.library.model.InputDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Deprecated, so any use of App outside deprecated code draws a compiler warning.
 */
@Deprecated
public final class App {
    /**
     * Compared in equals and printed first by toString, but the constructor does not check it for
     * null or empty.
     */
    public final String appId;
    public final String bannerUrl;
    public final long buildNumber;
    /**
     * The long fields ending in Ms are stored as passed, with no range or ordering check. For
     * example, trialEndMs may be smaller than trialStartMs, and the constructor accepts it.
     */
    public final long cacheTimeMs;
    public final List<String> categories;
    public final long createdTimeMs;
    public final String description;
    public final String developerName;
    public final StoreOrigin distribution;
    public final long downloadBytes;
    public final Audience audience;
    /**
     * This is the only field the constructor validates, so it is never null or empty in a built
     * App.
     */
    public final String entitlementHash;
    public final long expiryTimeMs;
    public final ExpiryState expiry;
    public final boolean hasVideo;
    public final String headline;
    public final boolean isAdult;
    public final boolean isBeta;
    public final boolean isDownloadable;
    public final boolean isEnabled;
    public final boolean isFree;
    public final boolean isGated;
    public final boolean isHidden;
    public final boolean isInstalled;
    public final boolean isLocked;
    public final boolean isPreinstalled;
    public final boolean isPurchased;
    public final boolean isRemovable;
    public final boolean isTrial;
    public final boolean isUpdatable;
    public final String localizedName;
    public final String logoUrl;
    public final List<InputDevice> inputDevices;
    public final String packageName;
    public final String posterUrl;
    public final long renewTimeMs;
    public final boolean isFeatured;
    public final String releaseNotes;
    public final long sequenceNumber;
    public final String shortDescription;
    public final long sizeBytes;
    public final List<String> supportedLanguages;
    public final String title;
    public final String versionName;
    public final long lastSeenMs;
    public final String coverUrl;
    public final long installedTimeMs;
    public final List<String> tags;
    public final String thumbnailUrl;
    public final MediaType2 mediaType;
    public final LaunchType launchType;
    public final long trialEndMs;
    public final long lastLaunchedMs;
    public final long lastPlayedMs;
    public final Genre pricingType;
    public final List<Offer> offers;
    public final String longDescription;
    public final String subtitle;
    public final long updatedTimeMs;
    public final String websiteUrl;
    public final OriginType originType;
    public final long purchaseTimeMs;
    /**
     * Still deprecated, yet it is part of both equals and hashCode, so two records that differ
     * only here are unequal.
     */
    @Deprecated
    public final long legacyKey;
    public final LifecycleState lifecycleState;
    public final List<Video> videos;
    public final AppPlatform appPlatform;
    public final String splashUrl;
    public final AppSource source;
    public final UpdateType sortOrder;
    public final String iconUrl;
    public final RatingType category;
    public final long trialStartMs;
    public final List<Screenshot> screenshots;
    public final Map<ImageType, Image> images;
    public final String publisherName;
    public final AppCategory appCategory;
    public final int minSdkVersion;
    /**
     * The only two int fields; neither versionCode nor minSdkVersion gets a range check.
     */
    public final int versionCode;
    public final AppStorage platform;
    public final List<String> permissions;

    /**
     * Takes every field as a separate positional argument, grouped as enums, then strings, lists,
     * the map, ints, longs and booleans. Arguments of the same type can be swapped without a
     * compile error, so match each position against its parameter name when calling or editing
     * this. The list and map parameters are raw types.
     */
    public App(AppPlatform appPlatform, AppSource source, Audience audience, Genre pricingType, AppStorage platform, AppCategory appCategory, ExpiryState expiry, StoreOrigin distribution, LifecycleState lifecycleState, OriginType originType, MediaType2 mediaType, LaunchType launchType, RatingType category, UpdateType sortOrder, String appId, String packageName, String title, String iconUrl, String developerName, String versionName, String entitlementHash, String headline, String description, String longDescription, String thumbnailUrl, String publisherName, String shortDescription, String splashUrl, String subtitle, String releaseNotes, String websiteUrl, String coverUrl, String logoUrl, String posterUrl, String bannerUrl, String localizedName, List supportedLanguages, List inputDevices, List offers, List screenshots, List tags, List videos, List categories, List permissions, Map images, int versionCode, int minSdkVersion, long createdTimeMs, long updatedTimeMs, long sizeBytes, long downloadBytes, long installedTimeMs, long expiryTimeMs, long lastPlayedMs, long lastLaunchedMs, long trialEndMs, long trialStartMs, long purchaseTimeMs, long renewTimeMs, long legacyKey, long sequenceNumber, long cacheTimeMs, long lastSeenMs, long buildNumber, boolean isFree, boolean isDownloadable, boolean hasVideo, boolean isHidden, boolean isInstalled, boolean isPreinstalled, boolean isPurchased, boolean isBeta, boolean isAdult, boolean isLocked, boolean isEnabled, boolean isTrial, boolean isGated, boolean isRemovable, boolean isUpdatable, boolean isFeatured) {
        // The check runs before any field is set. TextUtils.isEmpty is true for null and for a
        // zero-length string, so both cases throw and no App is ever built without a hash.
        if (TextUtils.isEmpty(entitlementHash)) {
            throw SharedHelpers.newException("null entitlement hash");
        }
        // Assignment order here does not matter, but each field is final, so Java requires every
        // one to be assigned exactly once in this constructor or the class will not compile.
        this.appId = appId;
        this.packageName = packageName;
        this.createdTimeMs = createdTimeMs;
        this.source = source;
        this.title = title;
        this.platform = platform;
        this.iconUrl = iconUrl;
        this.appCategory = appCategory;
        // The map and the lists are kept as the caller's own references, not copied here. A caller
        // who later changes one of them changes this App's state and its hashCode.
        this.images = images;
        this.updatedTimeMs = updatedTimeMs;
        this.sizeBytes = sizeBytes;
        this.downloadBytes = downloadBytes;
        this.installedTimeMs = installedTimeMs;
        this.developerName = developerName;
        this.expiryTimeMs = expiryTimeMs;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.supportedLanguages = supportedLanguages;
        this.inputDevices = inputDevices;
        this.isFree = isFree;
        this.entitlementHash = entitlementHash;
        this.headline = headline;
        this.description = description;
        this.longDescription = longDescription;
        this.mediaType = mediaType;
        this.isDownloadable = isDownloadable;
        this.lastPlayedMs = lastPlayedMs;
        this.lastLaunchedMs = lastLaunchedMs;
        this.buildNumber = buildNumber;
        this.trialEndMs = trialEndMs;
        this.trialStartMs = trialStartMs;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.offers = offers;
        this.originType = originType;
        this.screenshots = screenshots;
        this.pricingType = pricingType;
        this.lifecycleState = lifecycleState;
        this.purchaseTimeMs = purchaseTimeMs;
        this.renewTimeMs = renewTimeMs;
        this.expiry = expiry;
        this.legacyKey = legacyKey;
        this.publisherName = publisherName;
        this.shortDescription = shortDescription;
        this.splashUrl = splashUrl;
        this.hasVideo = hasVideo;
        this.isHidden = isHidden;
        this.isInstalled = isInstalled;
        this.isPreinstalled = isPreinstalled;
        this.subtitle = subtitle;
        this.isPurchased = isPurchased;
        this.isBeta = isBeta;
        this.tags = tags;
        this.releaseNotes = releaseNotes;
        this.websiteUrl = websiteUrl;
        this.appPlatform = appPlatform;
        this.videos = videos;
        this.isAdult = isAdult;
        this.minSdkVersion = minSdkVersion;
        this.distribution = distribution;
        this.sequenceNumber = sequenceNumber;
        this.isLocked = isLocked;
        this.coverUrl = coverUrl;
        this.isEnabled = isEnabled;
        this.launchType = launchType;
        this.isTrial = isTrial;
        this.isGated = isGated;
        this.isRemovable = isRemovable;
        this.isUpdatable = isUpdatable;
        this.cacheTimeMs = cacheTimeMs;
        this.logoUrl = logoUrl;
        this.lastSeenMs = lastSeenMs;
        this.posterUrl = posterUrl;
        this.sortOrder = sortOrder;
        this.bannerUrl = bannerUrl;
        this.categories = categories;
        this.localizedName = localizedName;
        this.isFeatured = isFeatured;
        this.audience = audience;
        // A null argument becomes Collections.emptyList(), which is immutable, so readers can
        // iterate permissions without a null check but cannot add to it. No other list or string
        // field gets such a default, and those may stay null.
        this.permissions = permissions == null ? Collections.emptyList() : permissions;
    }

    /**
     * The && chain tests all thirty-five primitive fields first, so a differing number or flag
     * ends the check before any string, list or map is compared. Enums are compared by identity,
     * and the other object fields through ObjectUtils.equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // This test also returns false for null, since null instanceof App is false.
        if (!(obj instanceof App)) {
            return false;
        }
        App app = (App) obj;
        return this.createdTimeMs == app.createdTimeMs && this.updatedTimeMs == app.updatedTimeMs && this.sizeBytes == app.sizeBytes && this.downloadBytes == app.downloadBytes && this.installedTimeMs == app.installedTimeMs && this.expiryTimeMs == app.expiryTimeMs && this.versionCode == app.versionCode && this.isFree == app.isFree && this.trialEndMs == app.trialEndMs && this.trialStartMs == app.trialStartMs && this.purchaseTimeMs == app.purchaseTimeMs && this.renewTimeMs == app.renewTimeMs && this.hasVideo == app.hasVideo && this.isHidden == app.isHidden && this.isInstalled == app.isInstalled && this.isPreinstalled == app.isPreinstalled && this.isPurchased == app.isPurchased && this.isBeta == app.isBeta && this.isAdult == app.isAdult && this.minSdkVersion == app.minSdkVersion && this.sequenceNumber == app.sequenceNumber && this.isLocked == app.isLocked && this.isEnabled == app.isEnabled && this.isTrial == app.isTrial && this.isUpdatable == app.isUpdatable && this.cacheTimeMs == app.cacheTimeMs && this.lastSeenMs == app.lastSeenMs && this.isGated == app.isGated && this.isRemovable == app.isRemovable && this.isDownloadable == app.isDownloadable && this.lastPlayedMs == app.lastPlayedMs && this.lastLaunchedMs == app.lastLaunchedMs && this.buildNumber == app.buildNumber && this.isFeatured == app.isFeatured && this.legacyKey == app.legacyKey && ObjectUtils.equal(this.appId, app.appId) && ObjectUtils.equal(this.packageName, app.packageName) && this.source == app.source && ObjectUtils.equal(this.title, app.title) && ObjectUtils.equal(this.iconUrl, app.iconUrl) && ObjectUtils.equal(this.images, app.images) && this.pricingType == app.pricingType && this.appCategory == app.appCategory && ObjectUtils.equal(this.developerName, app.developerName) && ObjectUtils.equal(this.versionName, app.versionName) && ObjectUtils.equal(this.supportedLanguages, app.supportedLanguages) && ObjectUtils.equal(this.inputDevices, app.inputDevices) && ObjectUtils.equal(this.entitlementHash, app.entitlementHash) && ObjectUtils.equal(this.headline, app.headline) && ObjectUtils.equal(this.description, app.description) && ObjectUtils.equal(this.longDescription, app.longDescription) && this.mediaType == app.mediaType && ObjectUtils.equal(this.thumbnailUrl, app.thumbnailUrl) && this.category == app.category && this.originType == app.originType && ObjectUtils.equal(this.offers, app.offers) && ObjectUtils.equal(this.screenshots, app.screenshots) && this.lifecycleState == app.lifecycleState && this.expiry == app.expiry && ObjectUtils.equal(this.publisherName, app.publisherName) && ObjectUtils.equal(this.shortDescription, app.shortDescription) && ObjectUtils.equal(this.splashUrl, app.splashUrl) && ObjectUtils.equal(this.subtitle, app.subtitle) && ObjectUtils.equal(this.tags, app.tags) && ObjectUtils.equal(this.releaseNotes, app.releaseNotes) && ObjectUtils.equal(this.websiteUrl, app.websiteUrl) && this.appPlatform == app.appPlatform && ObjectUtils.equal(this.videos, app.videos) && this.distribution == app.distribution && ObjectUtils.equal(this.coverUrl, app.coverUrl) && this.launchType == app.launchType && ObjectUtils.equal(this.localizedName, app.localizedName) && ObjectUtils.equal(this.logoUrl, app.logoUrl) && ObjectUtils.equal(this.posterUrl, app.posterUrl) && ObjectUtils.equal(this.bannerUrl, app.bannerUrl) && ObjectUtils.equal(this.categories, app.categories) && this.platform == app.platform && this.sortOrder == app.sortOrder && this.audience == app.audience && ObjectUtils.equal(this.permissions, app.permissions);
    }

    /**
     * Boxes the eighty fields plus two fixed values into one 82-slot array and returns
     * Arrays.hashCode of it. That method folds the slots in order as 31*h plus each element's
     * hash, with 0 for a null slot, so moving a field to another slot changes the result.
     */
    @Override
    public final int hashCode() {
        // 82 = 27 + 27 + 27 + 1: three blocks copied at offsets 0, 27 and 54, then permissions
        // alone at 81. For example, isFree is index 19 of the first block and lands in slot 19.
        // isLocked is index 1 of the third block and lands in slot 55.
        Object[] objArr = new Object[82];
        System.arraycopy(new Object[]{Long.valueOf(this.createdTimeMs), this.appId, this.packageName, this.source, this.title, this.iconUrl, this.images, this.pricingType, this.appCategory, Long.valueOf(this.updatedTimeMs), Long.valueOf(this.sizeBytes), Long.valueOf(this.downloadBytes), Long.valueOf(this.installedTimeMs), this.developerName, Long.valueOf(this.expiryTimeMs), this.versionName, Integer.valueOf(this.versionCode), this.supportedLanguages, this.inputDevices, Boolean.valueOf(this.isFree), this.entitlementHash, this.headline, this.description, this.longDescription, this.mediaType, Long.valueOf(this.trialEndMs), Long.valueOf(this.trialStartMs)}, 0, objArr, 0, 27);
        System.arraycopy(new Object[]{this.thumbnailUrl, this.category, this.originType, this.offers, this.screenshots, this.lifecycleState, Long.valueOf(this.purchaseTimeMs), Long.valueOf(this.renewTimeMs), this.expiry, this.publisherName, this.shortDescription, this.splashUrl, Boolean.valueOf(this.hasVideo), Boolean.valueOf(this.isHidden), Boolean.valueOf(this.isInstalled), Boolean.valueOf(this.isPreinstalled), this.subtitle, Boolean.valueOf(this.isPurchased), Boolean.valueOf(this.isBeta), this.tags, this.releaseNotes, this.websiteUrl, this.appPlatform, this.videos, Boolean.valueOf(this.isAdult), Integer.valueOf(this.minSdkVersion), this.distribution}, 0, objArr, 27, 27);
        // The last two slots of this block hold fixed values (null and false).
        System.arraycopy(new Object[]{Long.valueOf(this.sequenceNumber), Boolean.valueOf(this.isLocked), this.coverUrl, Boolean.valueOf(this.isEnabled), this.launchType, Boolean.valueOf(this.isTrial), Boolean.valueOf(this.isUpdatable), this.localizedName, Long.valueOf(this.cacheTimeMs), this.logoUrl, Long.valueOf(this.lastSeenMs), this.posterUrl, this.bannerUrl, this.categories, this.platform, Boolean.valueOf(this.isGated), Boolean.valueOf(this.isRemovable), Boolean.valueOf(this.isDownloadable), Long.valueOf(this.lastPlayedMs), Long.valueOf(this.lastLaunchedMs), Long.valueOf(this.buildNumber), this.sortOrder, Boolean.valueOf(this.isFeatured), this.audience, Long.valueOf(this.legacyKey), null, false}, 0, objArr, 54, 27);
        // Permissions takes the last slot. The constructor never leaves it null, so its list hash
        // always feeds the result.
        System.arraycopy(new Object[]{this.permissions}, 0, objArr, 81, 1);
        // Each Long, Integer and Boolean contributes its own hashCode; Boolean gives 1231 for true
        // and 1237 for false. The null in slot 79 therefore adds 0, and the false in slot 80 adds
        // the same 1237 for every App.
        return Arrays.hashCode(objArr);
    }

    /**
     * Only appId and packageName are passed to the builder helpers, so the string leaves out every
     * other field, and two unequal Apps can print alike.
     */
    @Override
    public final String toString() {
        String id = this.appId;
        return BuilderFinisher.appendAndBuild(this.packageName, "]", BuilderFactory.newBuilder("App[id=", id, ", packageName="));
    }
}
