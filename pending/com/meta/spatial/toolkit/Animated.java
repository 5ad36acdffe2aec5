package com.meta.spatial.toolkit;

import X.AnimatedCompanion;
import X.AnimationNameData;
import X.AttributeType;
import X.Component;
import X.ComponentCompanion;
import X.ComponentFactories;
import X.ComponentFactoryType;
import X.DelegatedProperty;
import X.EnumAttribute;
import X.EnumAttributeData;
import X.FloatAttribute;
import X.IntAttribute;
import X.LongAttribute;
import X.MapBuilder;
import X.MetaFactory;
import X.PairFactory;
import X.PausedTimeData;
import X.PropertyType;
import X.ReflectionFactory;
import X.StartTimeData;
import X.StringAttribute;
import X.TrackData;

import com.lorletix.horizonmediaplayer.R;

import java.util.Map;

import kotlin.Pair;

/**
 * Component whose six attributes are described by parallel static tables. attributeKeys_,
 * attributeTypes_, attributeNames_ and the slot indices passed to each attribute constructor must
 * stay in the same order.
 */
public final class Animated extends Component {
    public static final AnimatedCompanion Companion;
    public static final DelegatedProperty<Object>[] $$delegatedProperties;
    public static final int animationNameId = R.id.animated_animation_name;
    public static final int id;
    public static final int pausedTimeId = R.id.animated_paused_time;
    public static final int playbackStateId = R.id.animated_playback_state;
    public static final int playbackTypeId = R.id.animated_playback_type;
    public static final int startTimeId = R.id.animated_start_time;
    public static final int trackId = R.id.animated_track;
    public static final AnimationNameData animationNameData;
    public static final int[] attributeKeys_;
    public static final String[] attributeNames_;
    public static final int[] attributeTypeCounts_;
    public static final int[] attributeTypes_;
    public static final Map<Integer, Class<? extends Enum<?>>> enumClassesMap_;
    public static final Map<Integer, Pair<PropertyType, String>> attrMetaData_;
    public static final Map<String, Integer> keyStringToKeyIntMap_;
    public static final ComponentFactoryType<Animated> createDefaultInstance;
    public static final StartTimeData startTimeData;
    public static final PausedTimeData pausedTimeData;
    public static final EnumAttributeData playbackStateData;
    public static final EnumAttributeData playbackTypeData;
    public static final TrackData trackData;
    public final LongAttribute startTime$delegate;
    public final FloatAttribute pausedTime$delegate;
    public final EnumAttribute playbackState$delegate;
    public final EnumAttribute playbackType$delegate;
    public final IntAttribute track$delegate;
    public final StringAttribute animationName$delegate;

    static {
        id = R.id.animated_class;
        $$delegatedProperties = new DelegatedProperty[]{ReflectionFactory.property(Animated.class, "startTime", "getStartTime()J"), ReflectionFactory.property(Animated.class, "pausedTime", "getPausedTime()F"), ReflectionFactory.property(Animated.class, "playbackState", "getPlaybackState()Lcom/meta/spatial/toolkit/PlaybackState;"), ReflectionFactory.property(Animated.class, "playbackType", "getPlaybackType()Lcom/meta/spatial/toolkit/PlaybackType;"), ReflectionFactory.property(Animated.class, "track", "getTrack()I"), ReflectionFactory.property(Animated.class, "animationName", "getAnimationName()Ljava/lang/String;")};
        Companion = new AnimatedCompanion(0);
        // The four counts sum to 6, matching the six entries in attributeKeys_ and attributeTypes_
        // and the initAttributes(6) call in the constructor.
        attributeTypeCounts_ = new int[]{3, 1, 1, 1};
        // Index in this array is the attribute slot: 0 startTime, 1 pausedTime, 2 playbackState, 3
        // playbackType, 4 track, 5 animationName.
        attributeKeys_ = new int[]{R.id.animated_start_time, R.id.animated_paused_time, R.id.animated_playback_state, R.id.animated_playback_type, R.id.animated_track, R.id.animated_animation_name};
        int[] types = new int[6];
        types[0] = AttributeType.LONG.ordinal();
        types[1] = AttributeType.FLOAT.ordinal();
        // Slots 2 to 4 share the type ordinal returned here, and slot 5 takes the STRING ordinal.
        int enumOrdinal = ReflectionFactory.enumOrdinal();
        int ordinal = AttributeType.STRING.ordinal();
        types[2] = enumOrdinal;
        types[3] = enumOrdinal;
        types[4] = enumOrdinal;
        types[5] = ordinal;
        attributeTypes_ = types;
        // Only the two enum-typed keys are mapped to their enum classes; track has no entry.
        enumClassesMap_ = MapBuilder.of(Integer.valueOf(R.id.animated_playback_type), PlaybackType.class, PairFactory.of(Integer.valueOf(R.id.animated_playback_state), PlaybackState.class));
        keyStringToKeyIntMap_ = MapBuilder.ofPairs(new Pair[]{PairFactory.of("startTime", Integer.valueOf(R.id.animated_start_time)), PairFactory.of("pausedTime", Integer.valueOf(R.id.animated_paused_time)), PairFactory.of("playbackState", Integer.valueOf(R.id.animated_playback_state)), PairFactory.of("playbackType", Integer.valueOf(R.id.animated_playback_type)), PairFactory.of("track", Integer.valueOf(R.id.animated_track)), PairFactory.of("animationName", Integer.valueOf(R.id.animated_animation_name))});
        // Both enum attributes are described as INT properties here.
        attrMetaData_ = MapBuilder.ofPairs(new Pair[]{MetaFactory.create(PropertyType.LONG, "startTime", Integer.valueOf(R.id.animated_start_time)), MetaFactory.create(PropertyType.FLOAT, "pausedTime", Integer.valueOf(R.id.animated_paused_time)), MetaFactory.create(PropertyType.INT, "playbackState", Integer.valueOf(R.id.animated_playback_state)), MetaFactory.create(PropertyType.INT, "playbackType", Integer.valueOf(R.id.animated_playback_type)), MetaFactory.create(PropertyType.INT, "track", Integer.valueOf(R.id.animated_track)), MetaFactory.create(PropertyType.STRING, "animationName", Integer.valueOf(R.id.animated_animation_name))});
        attributeNames_ = new String[]{"startTime", "pausedTime", "playbackState", "playbackType", "track", "animationName"};
        // The number passed selects which default-instance factory is returned.
        createDefaultInstance = ComponentFactories.create(9);
        startTimeData = new StartTimeData(0);
        pausedTimeData = new PausedTimeData(R.id.animated_paused_time);
        playbackStateData = new EnumAttributeData(R.id.animated_playback_state);
        playbackTypeData = new EnumAttributeData(R.id.animated_playback_type);
        trackData = new TrackData(R.id.animated_track);
        animationNameData = new AnimationNameData(R.id.animated_animation_name);
    }

    public Animated() {
        // A startTime of -1 is the default, distinct from any zero-based time.
        this(-1L, 0.0f, PlaybackState.PLAYING, PlaybackType.LOOP, 0, "");
    }

    public Animated(long startTime, float pausedTime, PlaybackState playbackState, PlaybackType playbackType, int track, String animationName) {
        super();
        // Must run before any attribute is built, because each attribute below is bound to a slot
        // index from 0 to 5.
        initAttributes(6);
        // The initial value is stored before the attribute is registered with the component.
        LongAttribute longAttribute = new LongAttribute(this, 0);
        longAttribute.value = startTime;
        // Slot 0 must match the first entry of attributeKeys_.
        Component.registerAttribute(this, longAttribute, 0);
        this.startTime$delegate = longAttribute;
        // The trailing argument is the slot index, which must match the attribute's position in
        // attributeKeys_.
        pausedTime$delegate = new FloatAttribute(this, 0.0f, 1);
        playbackState$delegate = new EnumAttribute<>(this, PlaybackState.class, playbackState, 2);
        playbackType$delegate = new EnumAttribute<>(this, PlaybackType.class, playbackType, 3);
        track$delegate = new IntAttribute(this, 4, track);
        StringAttribute stringAttribute = new StringAttribute(this, 5);
        // The attribute starts as an empty string and is then registered in slot 5.
        stringAttribute.value = "";
        Component.registerAttribute(this, stringAttribute, 5);
        this.animationName$delegate = stringAttribute;
    }

    @Override
    public ComponentCompanion companion() {
        return Companion;
    }

    @Override
    public int typeID() {
        return id;
    }
}
