package app.support;

import android.content.Context;
import android.util.Pair;

import com.facebook.common.stringformat.StringFormatUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ParamsMapLoader {
    public static ParamsStore load(Context context, ConfigStore2 configStore2) {
        try {
            byte[] addedBytes = null;
            HashMap defaultParamValueEntityMetadata = CollectionFactory.newHashMap();
            HashMap patchParamValueEntityMetadata = CollectionFactory.newHashMap();
            Map overrides = CollectionFactory.newHashMap();
            AbstractMap params = null;
            boolean parsed = false;
            byte[] baseBytes = null;
            String version;
            try {
                String baseParamsMap = configStore2.readParamsMap("deviceconfig/", true);
                if (baseParamsMap == null) {
                    baseParamsMap = configStore2.readParamsMap("", false);
                }
                NullChecks.checkNotNull(baseParamsMap, "Failed to load params map");
                baseBytes = baseParamsMap.getBytes();
                String addedParamsMap = "";
                boolean isEmpty = addedParamsMap.isEmpty();
                if (!isEmpty) {
                    // Reads the header of the added params map; the parsed values are not used further.
                    byte[] headerBytes = addedParamsMap.getBytes();
                    try (InputStream stream = new ByteArrayInputStream(headerBytes);
                         ReadableByteChannel newChannel = Channels.newChannel(stream)) {
                        try {
                            ByteBuffer versionBuffer = ByteBuffer.allocate(2);
                            if (newChannel.read(versionBuffer) == 2) {
                                versionBuffer.flip();
                                CharBuffer decode = Charset.forName("US-ASCII").decode(versionBuffer);
                                if (decode == null) {
                                    Logger2.warn("FileParsingUtils", "getHeaderInfoFromParamsMapFile: failed to get first two byte");
                                } else {
                                    String headerVersion = decode.toString();
                                    if (headerVersion != null) {
                                        if (headerVersion.equals("v2")) {
                                            ByteBuffer lineBuffer = ByteBuffer.allocate(128);
                                            if (newChannel.read(lineBuffer) < 0) {
                                                Logger2.warn("FileParsingUtils", "getHeaderInfoFromParamsMapFile: failed to get first line");
                                            } else {
                                                lineBuffer.flip();
                                                String[] lines = Charset.forName("US-ASCII").decode(lineBuffer).toString().split("\\r?\\n");
                                                int length = lines.length;
                                                if (length != 0) {
                                                    String[] firstLine = lines[0].split(",");
                                                    if (firstLine.length >= 3) {
                                                        Integer.parseInt(firstLine[2]);
                                                    }
                                                    if (length < 2 || lines[1].length() < 2) {
                                                        String format = "getHeaderInfoFromParamsMapFile: Failed when reading second line - %s";
                                                        Object[] objArr = new Object[1];
                                                        if (length < 2) {
                                                            objArr[0] = "Only one line read";
                                                        } else {
                                                            objArr[0] = SharedUtils.appendWithInt("Line too short - ", CollectionFactory.newStringBuilder(), lines[1].length());
                                                        }
                                                        if (LogConfig.isEnabled()) {
                                                            Logger2.warn("FileParsingUtils", StringFormatUtil.formatStrLocaleSafe(format, objArr));
                                                        }
                                                    } else {
                                                        String[] secondLine = lines[1].split(",");
                                                        if (secondLine[0].length() < 2) {
                                                            if (LogConfig.isEnabled()) {
                                                                Logger2.warn("FileParsingUtils", StringFormatUtil.formatStrLocaleSafe("getHeaderInfoFromParamsMapFile: Second line had unexpected format: %s", lines[1]));
                                                            }
                                                        } else if (secondLine[0].charAt(0) != '*') {
                                                            if (LogConfig.isEnabled()) {
                                                                Logger2.warn("FileParsingUtils", StringFormatUtil.formatStrLocaleSafe("getHeaderInfoFromParamsMapFile: Second line didn't start with a config: %s", lines[1]));
                                                            }
                                                        } else {
                                                            Character.isLetter(secondLine[0].charAt(1));
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (headerVersion.equals("v4")) {
                                            ByteBuffer headerBuffer = ByteBuffer.allocate(28);
                                            headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                            if (newChannel.read(headerBuffer) != 28) {
                                                Logger2.warn("FileParsingUtils", "getSchemaHashFromMclistFile: failed to get header required info");
                                            } else {
                                                headerBuffer.flip();
                                                short headerSize = headerBuffer.getShort();
                                                if (headerBuffer.getShort() != Short.MAX_VALUE) {
                                                    Logger2.warn("FileParsingUtils", "getSchemaHashFromMclistFile: magic mismatch");
                                                } else {
                                                    headerBuffer.getShort();
                                                    headerBuffer.getShort();
                                                    headerBuffer.getShort();
                                                    headerBuffer.getShort();
                                                    headerBuffer.getShort();
                                                    headerBuffer.getShort();
                                                    headerBuffer.position(24);
                                                    headerBuffer.getShort();
                                                    headerBuffer.position(26);
                                                    short hashLength = headerBuffer.getShort();
                                                    ByteBuffer hashBuffer = ByteBuffer.allocate(hashLength);
                                                    int expectedHeaderSize = hashLength + 30;
                                                    if (headerSize == expectedHeaderSize) {
                                                        if (newChannel.read(hashBuffer) != hashLength) {
                                                            Logger2.warn("FileParsingUtils", "getSchemaHashFromMclistFile: failed to read hash");
                                                        } else {
                                                            hashBuffer.flip();
                                                            Charset.forName("US-ASCII").decode(hashBuffer).toString();
                                                        }
                                                    } else if (LogConfig.isEnabled()) {
                                                        Logger2.warn("FileParsingUtils", StringFormatUtil.formatStrLocaleSafe("getSchemaHashFromMclistFile: header size doesn't match, in file: %d, read: %d", Integer.valueOf(headerSize), Integer.valueOf(expectedHeaderSize)));
                                                    }
                                                }
                                            }
                                        } else {
                                            Logger2.warn("FileParsingUtils", "getSchemaHashFromMclistFile: failed to get header version");
                                        }
                                    } else {
                                        Logger2.warn("FileParsingUtils", "getHeaderInfoFromParamsMapFile: failed to get first two chars");
                                    }
                                }
                            } else {
                                Logger2.warn("FileParsingUtils", "getHeaderInfoFromParamsMapFile: failed to get first two chars");
                            }
                        } catch (IOException e) {
                            Logger2.warn("FileParsingUtils", "getHeaderInfoFromParamsMapFile: IOException", e);
                        } catch (NumberFormatException e2) {
                            Logger2.warn("FileParsingUtils", "getHeaderInfoFromParamsMapFile: NumberFormatException while getting content from v2", e2);
                        }
                    } catch (IOException e3) {
                        Logger2.logError("FileParsingUtils", "getHeaderInfoFromParamsMap: failed to get header info", e3);
                    }
                }
                if (!isEmpty) {
                    addedBytes = addedParamsMap.getBytes();
                }
                Pair pair;
                try {
                    ConfigState parse = ParamsMapParser.parse(baseParamsMap);
                    String str4 = ParamsMapParser.extractVersion(baseParamsMap);
                    if (!isEmpty) {
                        String extractVersion = ParamsMapParser.extractVersion(addedParamsMap);
                        String str5 = "";
                        int indexOf = str4.indexOf(58);
                        if (indexOf != -1) {
                            str5 = CollectionFactory.substringAfter(str4, indexOf);
                            str4 = str4.substring(0, indexOf);
                        }
                        if (!str5.isEmpty()) {
                            // Combines both version hashes and left-pads the result to 32 hex digits.
                            String bigInteger = new BigInteger(str5, 16).xor(new BigInteger(extractVersion, 16)).toString(16);
                            int length2 = bigInteger.length();
                            if (length2 < 32) {
                                int padding = 32 - length2;
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i2 = 0; i2 < padding; i2++) {
                                    stringBuffer.append("0");
                                }
                                stringBuffer.append(bigInteger);
                                bigInteger = stringBuffer.toString();
                            }
                            extractVersion = bigInteger;
                        }
                        StringBuffer stringBuffer2 = new StringBuffer();
                        stringBuffer2.append(str4).append(":").append(extractVersion);
                        str4 = stringBuffer2.toString();
                    }
                    parse.label = str4;
                    pair = Pair.create(parse, true);
                } catch (Exception e4) {
                    DeviceConfigLogs.logException(context, e4);
                    if (isEmpty) {
                        Logger2.logError("ParamsMapLoader", "failed to parse base params map");
                        ConfigState fallback = new ConfigState();
                        fallback.label = "##UNKNOWN_VERSION##";
                        pair = Pair.create(fallback, false);
                    } else {
                        Logger2.logError("ParamsMapLoader", "failed to parse and merge base and added params maps");
                        try {
                            ConfigState parse2 = ParamsMapParser.parse(baseParamsMap);
                            parse2.label = ParamsMapParser.extractVersion(baseParamsMap);
                            pair = Pair.create(parse2, false);
                        } catch (Exception e5) {
                            DeviceConfigLogs.logException(context, e5);
                            Logger2.logError("ParamsMapLoader", "failed to parse just base params map");
                            ConfigState fallback = new ConfigState();
                            fallback.label = "##UNKNOWN_VERSION##";
                            pair = Pair.create(fallback, false);
                        }
                    }
                }
                ConfigState state = (ConfigState) pair.first;
                parsed = BoxedValues.isTrue(pair.second);
                List<ConfigParam> entries = state.entries;
                AbstractMap newHashMap = CollectionFactory.newHashMap();
                for (ConfigParam configParam : entries) {
                    String key = configParam.key;
                    if (key.length() <= 1 || isNumeric(key)) {
                        continue;
                    }
                    String value = configParam.value;
                    if (value.length() >= 1 && !isNumeric(value)) {
                        newHashMap.put(Joins.joinToBuilder(key, ":", value).toString(), configParam);
                    }
                }
                params = newHashMap;
                overrides = state.overrides;
                version = state.label;
            } catch (Exception e6) {
                DeviceConfigLogs.logException(context, e6);
                version = "##UNKNOWN_VERSION##";
            }
            if (params == null) {
                params = CollectionFactory.newHashMap();
            }
            AbstractMap keysByName = CollectionFactory.newHashMap();
            Iterator entryIterator = SharedUtils.entryIterator(params);
            while (entryIterator.hasNext()) {
                Map.Entry nextEntry = CommonUtils.nextEntry(entryIterator);
                Object key = nextEntry.getKey();
                String name = ((ConfigParam) nextEntry.getValue()).key;
                Set set = (Set) keysByName.get(name);
                if (set == null) {
                    set = SetFactory.newSet();
                    keysByName.put(name, set);
                }
                set.add(key);
            }
            try {
                AbstractMap defaults = CollectionFactory.newHashMap();
                try (BufferedReader wrapReader = CommonUtils.wrapReader(context.getAssets().open("params_default.txt"))) {
                    boolean inHeader = true;
                    while (true) {
                        String line = wrapReader.readLine();
                        if (line == null) {
                            break;
                        }
                        if (inHeader) {
                            if (!line.startsWith("@generated")) {
                                if (!line.equals("DeviceConfig,params_default.txt,V1")) {
                                    String message = Joins.joinToBuilder("Unexpected header in param defaults file : <", line, ">").toString();
                                    float sampleRate = DeviceConfigLogs.sampleRate;
                                    DeviceConfigTelemetryEvent event = new DeviceConfigTelemetryEvent(context, ConfigDefaults.telemetryIdForHeader, sampleRate);
                                    Logger2.warnFormat("DeviceConfigTelemetryLogger", "%s: %s", message, "params_default.txt");
                                    event.loggedToConsole = true;
                                    if (event.enabled) {
                                        event.setMessage(message);
                                        event.log();
                                    }
                                    break;
                                }
                                inHeader = false;
                            }
                        } else if (!line.isEmpty()) {
                            String[] split4 = line.split("=", 2);
                            if (split4.length != 2) {
                                Logger2.warnFormat("ParamsMapLoader", "Incorrect default format for param '%s'", line);
                                continue;
                            }
                            defaults.put(split4[0], split4[1]);
                        }
                    }
                }
                Iterator entryIterator2 = SharedUtils.entryIterator(defaults);
                while (entryIterator2.hasNext()) {
                    Map.Entry nextEntry2 = CommonUtils.nextEntry(entryIterator2);
                    applyDefault(context, (String) nextEntry2.getKey(), (String) nextEntry2.getValue(), params, defaultParamValueEntityMetadata);
                }
            } catch (IOException e7) {
                String message = ExceptionFactory.concat("IOException while reading default params file: params_default.txt. ", e7);
                float sampleRate = DeviceConfigLogs.sampleRate;
                DeviceConfigTelemetryEvent create = DeviceConfigTelemetryEvent.create(context, ConfigDefaults.telemetryIdForRead, message, sampleRate);
                if (create.enabled) {
                    create.setMessage(message);
                    create.setThrowable(e7);
                    create.log();
                }
            }
            Iterator entryIteratorOf = SharedUtils.entryIteratorOf(overrides);
            while (entryIteratorOf.hasNext()) {
                Map.Entry nextEntry3 = CommonUtils.nextEntry(entryIteratorOf);
                applyDefault(context, (String) nextEntry3.getKey(), (String) nextEntry3.getValue(), params, patchParamValueEntityMetadata);
            }
            return new ParamsStore(version, params, keysByName, defaultParamValueEntityMetadata, patchParamValueEntityMetadata, baseBytes, addedBytes, parsed);
        } catch (Throwable th7) {
            throw rethrow$(th7);
        }
    }

    // True for a non-empty name made only of digits, optionally after a leading underscore.
    private static boolean isNumeric(String text) {
        if (text.isEmpty()) {
            return false;
        }
        String digits = text.startsWith("_") ? text.substring(1) : text;
        for (char c : digits.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public static void applyDefault(Context context, String name, String value, Map params, Map target) {
        ConfigParam configParam = (ConfigParam) params.get(name);
        if (configParam == null) {
            Logger2.warnFormat("ParamsMapLoader", "Can't set default for unknown param '%s'", name);
            return;
        }
        int type = configParam.offset;
        try {
            if (type == 1) {
                MapPuts.putBoolean(name, target, Boolean.parseBoolean(value));
            } else if (type == 2) {
                CommonUtils.putLong(name, target, Long.parseLong(value));
            } else if (type == 3) {
                target.put(name, value);
            } else if (type == 4) {
                target.put(name, StringFormats.parseDoubleValue(value));
            } else {
                Logger2.warnFormat("ParamsMapLoader", "Unsupported param type %s", Integer.valueOf(type));
            }
        } catch (NumberFormatException e) {
            String message = CommonUtils.appendIntToString(Joins.joinToBuilder("Cannot convert default value '", value, "' to type "), type);
            float sampleRate = DeviceConfigLogs.sampleRate;
            DeviceConfigTelemetryEvent event = new DeviceConfigTelemetryEvent(context, ConfigDefaults.telemetryIdForConversion, sampleRate);
            Logger2.warnFormat("DeviceConfigTelemetryLogger", "%s: %s", message, name);
            event.loggedToConsole = true;
            if (event.enabled) {
                event.setMessage(message);
                event.setParamName(name);
                event.log();
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
