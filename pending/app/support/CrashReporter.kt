/*
 * Builds a crash report as an ordered map and sends it as one JSON string through the writer held
 * by ReporterRegistry. Construction stores the config job on the settings, sends a first report
 * with no throwable, and then installs an uncaught exception handler that wraps whatever handler
 * was set before. collectReportData scans storage only when it gets a throwable and settings.job
 * is no longer active. The scan walks storage indexes and, within each index, numbered chunk files
 * (v2 over v3 over v4), then a sectioned resilience file, and reduces every entry found to its
 * marker id. The registry's writer and pending queue are shared state and are changed only while
 * its class lock is held.
 */
package app.support

import android.content.Context
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Collects crash report metadata and installs the default uncaught exception handler.
 */
class CrashReporter(context: Context, val settings: CrashConfig) {

    /**
     * Starts the config job before any reporting, because collectReportData only scans storage
     * once this job is no longer active.
     */
    init {
        // The job is stored on the settings before anything else, because collectReportData reads
        // settings.job whenever it is given a throwable, and that includes crashes passed in by
        // the handler installed below.
        settings.job = CoroutineLauncher.launch(
            ProviderMethod.LAUNCH,
            _08s.A00,
            CrashConfigTask(settings, null, 3),
            settings.coroutineScope,
        )

        // Sends a report with no throwable at construction, so the "qpl_events" field is "null" in
        // this first report.
        reportCrash(context, null)

        // Captures the previous handler before replacing it, so the new handler can pass the crash
        // on to it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

        // The handler is installed only after the first report has been sent, so it gets a
        // reporter whose job is already set. getDefaultUncaughtExceptionHandler returns null when
        // no handler was set, so defaultHandler may be null here.
        Thread.setDefaultUncaughtExceptionHandler(
            UncaughtHandler(
                context,
                this,
                defaultHandler,
            )
        )
    }

    /**
     * Writes the collected report data as a JSON string to the registered report writer.
     */
    fun reportCrash(context: Context, e: Throwable?) {
        // Makes a new writer on every call, so the identity check below always succeeds and the
        // writer is always replaced.
        val writer = PolicyReportWriter(ReportPolicy())
        // Swapping the writer and draining pending reports happen under one lock, so a report is
        // never queued after the drain has run.
        synchronized(ReporterRegistry::class.java) {
            if (ReporterRegistry.reporter !== writer) {
                // From this point on, every write through ReporterRegistry.reporter goes to this
                // new writer, until another call swaps it again. That includes the write at the
                // end of this method.
                ReporterRegistry.reporter = writer
                val pending = ReporterRegistry.pendingReports
                for (report in pending) {
                    // Each queued report is handed to the executor with the new writer rather than
                    // written inline while the lock is held.
                    ReporterRegistry.executor.execute(PendingReportTask(writer, report))
                }
                // Clears the queue only after every item is handed off, so nothing queued is
                // dropped.
                pending.clear()
            }
        }

        // Data is collected outside the lock, so the slow file scan never blocks other callers of
        // the registry.
        val info = collectReportData(context, this, e)

        // This reads the registry field again instead of the local writer, so under concurrent
        // calls the report goes to whichever writer was set last. JSONObject(map) keeps qpl_events
        // as a string value. The output therefore holds it in quotes, for example
        // "qpl_events":"[3,9]", while report_source_ref, being a JSONObject, nests as an object.
        ReporterRegistry.reporter.write(
            ReportFields.EXTRA_DATA,
            ProviderMethod.REPORT,
            JSONObject(info).toString(),
        )
    }

    /**
     * collectReportData is static, so it takes the reporter as an argument; it reads only
     * reporter.settings from it.
     */
    companion object {

        /**
         * Gathers report data into a map, to be serialized into a single report.
         */
        @JvmStatic
        fun collectReportData(context: Context, reporter: CrashReporter, e: Throwable?): LinkedHashMap<String, Any?> {
            // This stays null when no throwable is given, which serialises as the string "null"
            // instead of an array.
            var mapBuilderResult: List<Int>? = null
            // A null throwable skips the whole scan, so the report sent at construction never
            // touches storage or the job.
            if (e != null) {
                val settings = reporter.settings
                // report holds the config job; only its isActive flag is read.
                val report = settings.job

                // Storage is scanned only once the config job has finished; while it is still
                // running the event list is empty.
                if (!report.isActive) {
                    // Marker ids from every index and chunk are gathered here. A HashSet keeps no
                    // insertion order, so the order in which ids are found is lost.
                    val allReports = HashSet<Int>()

                    // Each numbered file name below is built from this directory's absolute path,
                    // and the resilience file is resolved against the directory itself.
                    val orangeBoxPath = settings.storageDir

                    // rr0 gathers the read status of every index. It starts valid and is merged
                    // with an index's rr2 when that index ends through the resilience branch.
                    val rr0 = ReadResult()
                    rr0.isValid = true

                    // One array of entries per storage index
                    val fPacks = ArrayList<Array<ReportEntry>>()

                    // i is the storage index. It only moves forward when an index finishes through
                    // the resilience branch, which every index reaches once its numbered files run
                    // out.
                    var i = 0
                    // The outer loop walks storage indexes 0, 1, 2 and so on, and stops at the
                    // first index with no data at all.
                    versions@ while (true) {
                        // rr2 is the status of one index. It is created fresh for each index and
                        // marked valid as soon as any file for that index exists, even if reading
                        // that file then fails.
                        val rr2 = ReadResult()

                        // fChunks holds the entries of the current index in read order: numbered
                        // chunks first, then resilience entries.
                        val fChunks = ArrayList<ReportEntry>()

                        // j is the chunk number within the index. It starts at 0, which uses the
                        // bare index as the file suffix.
                        var j = 0
                        // foundFile records whether at least one numbered file existed for this
                        // index. When the resilience data is missing or empty, this flag decides
                        // whether the scan stops or the index still counts.
                        var foundFile = false
                        // Read the numbered storage files of this index until one is missing,
                        // then fall back to the resilience storage of the index
                        while (true) {
                            // Builds the file suffix: chunk 0 uses the bare index and later chunks
                            // add "_j", for example index 2 gives "2", "2_1", "2_2".
                            val iStr = i.toString()
                            // Chunk 0 keeps the bare index as its suffix, so index 0 first looks
                            // for qpl_v2_0, then qpl_v3_0, then qpl_v4_0.
                            var jStr = iStr

                            if (iStr.isEmpty()) {
                                jStr = j.toString()
                            } else if (j != 0) {
                                jStr = "${iStr}_$j"
                            }

                            // For each chunk the v2 file wins over v3, and v3 over v4, so only the
                            // first format found is read.
                            val storageLocationV2 = File("${orangeBoxPath.absolutePath}/qpl_v2_$jStr")
                            val fileResult: ReadResult
                            val scrapedEntries: Array<ReportEntry>
                            // Only existence is checked before opening. The use block closes the
                            // file whether the read returns or throws, and the whole file, from
                            // offset 0 to its length, is passed as one range.
                            if (storageLocationV2.exists()) {
                                rr2.isValid = true
                                fileResult = ReadResult()
                                scrapedEntries = try {
                                    RandomAccessFile(storageLocationV2.absolutePath, "r").use { input ->
                                        StorageV2Reader.read(fileResult, input, 0L, input.length())
                                    }
                                } catch (error: Throwable) {
                                    // A read failure only marks this file invalid and yields no
                                    // entries; the scan then moves on to the next chunk.
                                    fileResult.reset()
                                    // The file is marked invalid after the reset so the reset
                                    // cannot clear that flag. This invalid result is still merged
                                    // into rr2 below, and j still advances, so an unreadable chunk
                                    // does not end the index.
                                    fileResult.isValid = false
                                    error.message
                                    emptyArray()
                                }
                            } else {
                                // Checked only when no v2 file exists for this chunk. Reading and
                                // failure handling are the same as for v2.
                                val storageLocationV3 = File("${orangeBoxPath.absolutePath}/qpl_v3_$jStr")
                                if (storageLocationV3.exists()) {
                                    rr2.isValid = true
                                    fileResult = ReadResult()
                                    scrapedEntries = try {
                                        RandomAccessFile(storageLocationV3.absolutePath, "r").use { input ->
                                            StorageV3Reader.read(fileResult, input, 0L, input.length())
                                        }
                                    } catch (error: Throwable) {
                                        fileResult.reset()
                                        fileResult.isValid = false
                                        error.message
                                        emptyArray()
                                    }
                                } else {
                                    // Checked only when neither a v2 nor a v3 file exists for this
                                    // chunk. A read failure here is handled the same way.
                                    val storageLocationV4 = File("${orangeBoxPath.absolutePath}/qpl_v4_$jStr")
                                    if (storageLocationV4.exists()) {
                                        rr2.isValid = true
                                        fileResult = ReadResult()
                                        scrapedEntries = try {
                                            RandomAccessFile(storageLocationV4.absolutePath, "r").use { input ->
                                                StorageV4Reader.read(fileResult, input, 0L, input.length())
                                            }
                                        } catch (error: Throwable) {
                                            fileResult.reset()
                                            fileResult.isValid = false
                                            error.message
                                            emptyArray()
                                        }
                                    } else {
                                        // Resilience storage is read only when none of the
                                        // numbered files exist for the current chunk number.
                                        val resilienceEntries = ArrayList<ReportEntry>()
                                        // The resilience file name uses the index alone, with no
                                        // separator and no chunk number; for example, index 0
                                        // gives qpl_resilience_storage0.
                                        val qplResilienceStorage = File(orangeBoxPath, "qpl_resilience_storage$iStr")
                                        var sectionEntries: Array<ReportEntry>? = null
                                        // This stays null both when the file is missing and when
                                        // any read in it throws, and the code below treats the two
                                        // cases the same.
                                        var resilienceResult: Array<ReportEntry>? = null
                                        if (qplResilienceStorage.exists()) {
                                            rr2.isValid = true
                                            try {
                                                resilienceResult = RandomAccessFile(qplResilienceStorage, "r").use { input ->
                                                    // Header: section count, then the offset, type and version of each section
                                                    val sectionCount = input.readInt()
                                                    // A negative section count makes IntArray throw, and
                                                    // the outer catch then drops all resilience data for
                                                    // this index.
                                                    val sectionTypes = IntArray(sectionCount)
                                                    val sectionVersions = IntArray(sectionCount)
                                                    val sectionOffsets = LongArray(sectionCount)
                                                    // readLong and readInt read big-endian values, so
                                                    // each header entry takes 16 bytes. A file with 2
                                                    // sections has a 4 + 32 = 36-byte header before its
                                                    // first section.
                                                    for (k in 0 until sectionCount) {
                                                        sectionOffsets[k] = input.readLong()
                                                        sectionTypes[k] = input.readInt()
                                                        sectionVersions[k] = input.readInt()
                                                    }
                                                    for (k in 0 until sectionCount) {
                                                        val sectionType = sectionTypes[k]
                                                        val sectionVersion = sectionVersions[k]
                                                        // Sections are taken to be stored in offset order,
                                                        // so each one ends where the next one starts.
                                                        val start = sectionOffsets[k]
                                                        // The last section runs to the end of the file.
                                                        val end = if (k + 1 < sectionCount) sectionOffsets[k + 1] else input.length()
                                                        // Each section gets its own ReadResult, which is
                                                        // merged into the index status after the section's
                                                        // entries are added.
                                                        val sectionResult = ReadResult()
                                                        // A type 0 section reuses the same readers as the
                                                        // standalone v2, v3 and v4 files, given a byte range
                                                        // inside this file instead of a whole file. A type 0
                                                        // section with any other version sets nothing new.
                                                        if (sectionType == 0) {
                                                            if (sectionVersion == 2) {
                                                                sectionEntries = StorageV2Reader.read(sectionResult, input, start, end)
                                                            } else if (sectionVersion == 3) {
                                                                sectionEntries = StorageV3Reader.read(sectionResult, input, start, end)
                                                            } else if (sectionVersion == 4) {
                                                                sectionEntries = StorageV4Reader.read(sectionResult, input, start, end)
                                                            }
                                                        } else if (sectionType == 1 && sectionVersion == 1) {
                                                            // A type 1, version 1 section holds blocks of
                                                            // fixed-size record slots that are read through a
                                                            // memory-mapped buffer.
                                                            sectionResult.sectionType = 1
                                                            val records = ArrayList<ReportEntry>()
                                                            sectionEntries = try {
                                                                // The labelled let allows early exits: an empty
                                                                // array for a bad header, the records read so far
                                                                // for an unknown schema, or null once the file
                                                                // pointer reaches the section end.
                                                                val partial: Array<ReportEntry>? = input.let section@{ section ->
                                                                    section.seek(start)
                                                                    // A type-1 section whose first int is not 2 gives no
                                                                    // records.
                                                                    if (section.readInt() != 2) {
                                                                        return@section emptyArray()
                                                                    }
                                                                    // Each block holds schema id, schema version,
                                                                    // expected count and flags, then a fixed region of
                                                                    // recordCount times recordSize bytes.
                                                                    while (section.filePointer < end) {
                                                                        val schemaId = section.readInt()
                                                                        val schemaVersion = section.readInt()
                                                                        // The schema is looked up by its id and version
                                                                        // pair. An unknown pair stops this section and
                                                                        // returns the records already read, and
                                                                        // sectionResult is then never marked valid.
                                                                        val schema = SchemaRegistry.schemas[SchemaKey(schemaId, schemaVersion)]
                                                                            ?: return@section records.toTypedArray()
                                                                        val layout = schema.layout.value
                                                                        val expectedCount = section.readInt()
                                                                        val storedFlags = section.readInt()
                                                                        val recordSize = layout.recordSize
                                                                        // For example 64 slots of 32 bytes map a 2048-byte
                                                                        // region.
                                                                        val regionSize = (layout.recordCount * recordSize).toLong()
                                                                        // This maps recordCount times recordSize bytes
                                                                        // starting just after the four block header ints.
                                                                        // Position 0 of the buffer corresponds to that file
                                                                        // offset, and the field offsets below are counted
                                                                        // from it.
                                                                        val buffer: MappedByteBuffer = section.channel.map(
                                                                            FileChannel.MapMode.READ_ONLY,
                                                                            section.filePointer,
                                                                            regionSize,
                                                                        )
                                                                        val sectionRecords = ArrayList<ReportEntry>()
                                                                        // scanStart is where the next pass of the scan
                                                                        // begins. An unused slot restarts the outer loop one
                                                                        // slot further on, while a used slot is consumed
                                                                        // inside the inner loop.
                                                                        var scanStart = 0
                                                                        scan@ while (true) {
                                                                            buffer.position(scanStart)
                                                                            // The loop stops once fewer than recordSize bytes
                                                                            // remain, so reading never runs past the mapped
                                                                            // region; 2048 bytes of 32-byte slots yields at most
                                                                            // 64 records.
                                                                            while (buffer.position() + recordSize <= buffer.limit()) {
                                                                                val recordStart = buffer.position()
                                                                                // A record slot is in use when its first byte is 1
                                                                                if (buffer.get() != 1.toByte()) {
                                                                                    // Skips to the next slot: the position is already
                                                                                    // one byte past the flag, hence the minus 1.
                                                                                    scanStart = buffer.position() + recordSize - 1
                                                                                    continue@scan
                                                                                }
                                                                                // The int right after the in-use byte is passed as
                                                                                // the entry's second argument, and the third
                                                                                // argument is always -1.
                                                                                val entry = ReportEntry(layout.eventId, buffer.getInt(), -1)
                                                                                entry.addInt("qpl_cr_schema_version", layout.version)
                                                                                // A layout with no fields gives an entry that
                                                                                // carries only the schema version.
                                                                                val fields = layout.fields ?: emptyMap()
                                                                                for ((name, field) in fields) {
                                                                                    // Field offsets are relative to the start of the
                                                                                    // record, not to the current position.
                                                                                    buffer.position(field.offset + recordStart)
                                                                                    // Each field is preceded by a presence byte
                                                                                    if (buffer.get() == 1.toByte()) {
                                                                                        val fieldType = field.type
                                                                                        if (fieldType == String::class.java) {
                                                                                            // The full fixed length from the layout is read
                                                                                            // whatever the length of the stored text, so the
                                                                                            // string is decoded from every byte of that field.
                                                                                            val bytes = ByteArray((field as StringFieldLayout).length)
                                                                                            buffer.get(bytes)
                                                                                            val charset: Charset = _1kY.A05
                                                                                            entry.addString(
                                                                                                name,
                                                                                                _0dq.A07(String(bytes, charset)).toString(),
                                                                                            )
                                                                                            continue
                                                                                        }
                                                                                        // Types are compared with the boxed classes
                                                                                        // java.lang.Integer and java.lang.Long, so a field
                                                                                        // whose type is the primitive int class does not
                                                                                        // match and ends up in the unsupported branch.
                                                                                        if (fieldType == Int::class.javaObjectType) {
                                                                                            entry.addInt(name, buffer.getInt())
                                                                                            continue
                                                                                        }
                                                                                        if (fieldType != Long::class.javaObjectType) {
                                                                                            // Only String, Int and Long fields are supported;
                                                                                            // any other type throws, and the catch below drops
                                                                                            // this whole section.
                                                                                            throw LogMessageBuilder.newException(
                                                                                                fieldType,
                                                                                                "Unsupported annotation type ",
                                                                                                StringBuilder(),
                                                                                            )
                                                                                        }
                                                                                        // A present Long field reads 8 bytes just after its
                                                                                        // presence byte.
                                                                                        entry.addLong(name, buffer.getLong())
                                                                                    }
                                                                                }
                                                                                // Moves to the next slot whatever fields were read,
                                                                                // so absent fields never shift the records that
                                                                                // follow.
                                                                                buffer.position(recordStart + recordSize)
                                                                                sectionRecords.add(entry)
                                                                            }
                                                                            // This is reached only when the inner loop runs out
                                                                            // of whole slots, and it ends the scan of this
                                                                            // block.
                                                                            break
                                                                        }
                                                                        records.addAll(sectionRecords)
                                                                        val stats = SectionStats()
                                                                        stats.droppedCount = -1
                                                                        stats.schemaId = schemaId
                                                                        stats.expectedCount = expectedCount
                                                                        stats.storedFlags = storedFlags
                                                                        // droppedCount can be negative when more used slots
                                                                        // are found than expected; for example, 5 expected
                                                                        // and 6 read gives -1.
                                                                        stats.readCount = sectionRecords.size
                                                                        // Counts the slots not read; for example 10 expected
                                                                        // and 7 read gives 3 dropped.
                                                                        stats.droppedCount = expectedCount - sectionRecords.size
                                                                        sectionResult.sections.add(stats)
                                                                        // Moves past the mapped region, because reading the
                                                                        // buffer does not move the file pointer.
                                                                        section.seek(section.filePointer + regionSize)
                                                                    }
                                                                    // null tells the code after the let that the loop
                                                                    // ended by reaching the section end, not by an early
                                                                    // return.
                                                                    null
                                                                }
                                                                // A null result means the section was read to its
                                                                // end, and only then is it marked valid.
                                                                partial ?: run {
                                                                    sectionResult.isValid = true
                                                                    records.toTypedArray()
                                                                }
                                                            } catch (error: Exception) {
                                                                // Only Exception is caught here. An Error thrown
                                                                // while reading the section reaches the outer
                                                                // Throwable catch instead, which drops the whole
                                                                // resilience file for this index.
                                                                sectionResult.reset()
                                                                sectionResult.isValid = false
                                                                error.message
                                                                emptyArray()
                                                            }
                                                        }
                                                        // Throws if no earlier section has set an entry
                                                        // array, because the value is kept from one section
                                                        // to the next; the outer catch then drops all
                                                        // resilience data.
                                                        resilienceEntries.addAll(Arrays.asList(*sectionEntries!!))
                                                        // Section statuses are merged into the index status
                                                        // in file order, once for each section in the
                                                        // header.
                                                        rr2.merge(sectionResult)
                                                    }
                                                    resilienceEntries.toTypedArray()
                                                }
                                            } catch (error: Throwable) {
                                                // On any failure the index status is reset and
                                                // marked invalid. Entries from sections already read
                                                // are discarded, because resilienceResult keeps its
                                                // null value.
                                                rr2.reset()
                                                rr2.isValid = false
                                                error.message
                                                resilienceEntries.clear()
                                            }
                                        }

                                        // An index whose resilience data is empty still counts
                                        // when numbered files were found; if neither exists, the
                                        // scan stops.
                                        if (resilienceResult != null && resilienceResult.isNotEmpty()) {
                                            // Resilience entries are added after the numbered
                                            // chunks of the same index, which keeps fChunks in
                                            // read order.
                                            fChunks.addAll(Arrays.asList(*resilienceResult))
                                        } else if (!foundFile) {
                                            // This ends the whole scan, not just the index. If
                                            // indexes 0 and 1 have data but index 2 has none,
                                            // indexes 3 and above are never read even when their
                                            // files exist.
                                            break@versions
                                        }

                                        // Every index that gets here adds exactly one pack. The
                                        // pack can be empty when its numbered files all failed to
                                        // read and it had no resilience entries.
                                        fPacks.add(fChunks.toTypedArray())

                                        // An index's status reaches rr0 only here, after both its
                                        // numbered and resilience reads. The index that ends the
                                        // scan is never merged.
                                        rr0.merge(rr2)

                                        // Resilience storage ends this index, so the chunk counter
                                        // restarts for the next index.
                                        i++
                                        continue@versions
                                    }
                                }
                            }

                            // This is reached only after a numbered file was found. Its entries,
                            // which are none after a failed read, are added, and then the next
                            // chunk number is tried.
                            fChunks.addAll(Arrays.asList(*scrapedEntries))

                            rr2.merge(fileResult)

                            // Numbered chunks are read in order and the first missing number ends
                            // the numbered files for this index.
                            j++
                            foundFile = true
                        }
                    }

                    // Flatten the packs into a single array
                    val chunkSize = fPacks.sumOf { pack -> pack.size }

                    // The array has exactly the total entry count, and the copy below fills every
                    // slot. That is why the non-null assertion in the next loop holds.
                    val dedupedPacks = arrayOfNulls<ReportEntry>(chunkSize)

                    var i0 = 0

                    for (pack in fPacks) {
                        for (entry in pack) {
                            dedupedPacks[i0] = entry

                            i0++
                        }
                    }

                    // Only the marker ids reach the report; the key/value walks below read nothing
                    // out.
                    for (i3 in 0 until chunkSize) {
                        val chunk = dedupedPacks[i3]!!

                        // Only the marker id of each entry goes into the set; the other data in
                        // the entry does not reach the report.
                        allReports.add(chunk.markerId)

                        val stringKeys = chunk.stringKeys?.let { Collections.unmodifiableList(it) }
                        val stringValues = chunk.stringValues?.let { Collections.unmodifiableList(it) }

                        if (stringKeys != null && stringValues != null) {
                            val keyIter = stringKeys.iterator()
                            val valueIter = stringValues.iterator()

                            while (keyIter.hasNext() && valueIter.hasNext()) {
                                keyIter.next()
                                valueIter.next()
                            }
                        }

                        val intKeys = chunk.intKeys?.let { Collections.unmodifiableList(it) }
                        val intValues = chunk.intValues?.let { Collections.unmodifiableList(it) }

                        if (intKeys != null && intValues != null) {
                            val keyIter = intKeys.iterator()
                            val valueIter = intValues.iterator()

                            while (keyIter.hasNext() && valueIter.hasNext()) {
                                keyIter.next()
                                valueIter.next()
                            }
                        }

                        val longKeys = chunk.longKeys
                        val longValues = chunk.longValues

                        if (longKeys != null && longValues != null) {
                            val keyIter = longKeys.iterator()
                            val valueIter = longValues.iterator()

                            while (keyIter.hasNext() && valueIter.hasNext()) {
                                keyIter.next()
                                valueIter.next()
                            }
                        }
                    }

                    // Duplicate marker ids are already removed here by the set.
                    mapBuilderResult = _0d8.A0c(allReports)
                } else {
                    // While the config job is still active the result is an empty list. qpl_events
                    // then becomes the text [] rather than null.
                    mapBuilderResult = emptyList()
                }
            }

            // This gives three outcomes: no throwable yields null, an active job yields [], and a
            // finished scan yields an array such as [12,7].
            val allQplEvents =
                if (mapBuilderResult != null) JSONArray(mapBuilderResult.toTypedArray()).toString() else "null"

            // The app info is read from the context passed in, not from the reporter.
            val appInfo = AppInfo(context)

            // linkedMapOf keeps insertion order, so these four keys come first, followed by any
            // report_source fields and then any new keys from the constant extras.
            val cr = linkedMapOf<String, Any?>(
                "react_bundle_version" to DeviceId.read(appInfo.reactBundleVersion).toString(),
                "application_id" to appInfo.mPackageName,
                "mobile_app_build" to BuildInfo.getBuildNumber().toString(),
                "qpl_events" to allQplEvents,
            )

            // Sets report_source only when the property is not the empty string.
            val orangeBoxFilePath = DebugFlags.getProperty("automated.test.report_source")
            var orangeBoxFilePathRef: String? = DebugFlags.getProperty("automated.test.report_source_ref")
            // An empty ref is treated the same as an unset one.
            if ("" == orangeBoxFilePathRef) {
                orangeBoxFilePathRef = null
            }

            var agg: JSONObject? = null

            // Only a ref that is neither unset nor empty is parsed.
            if (orangeBoxFilePathRef != null) {
                try {
                    // If parsing fails, agg stays null, so the ref never reaches the report.
                    agg = JSONObject(orangeBoxFilePathRef)
                } catch (error: JSONException) {
                    // A ref that is not valid JSON is logged and left out; the report is still
                    // built.
                    logger.log(LogTag.DEFAULT, "Failed parsing JSON property %s", "automated.test.report_source_ref")
                }
            }

            // report_source_ref is added only together with report_source, so a ref that parses
            // correctly is still dropped when report_source is the empty string.
            if ("" != orangeBoxFilePath) {
                cr["report_source"] = orangeBoxFilePath
                if (agg != null) {
                    cr["report_source_ref"] = agg
                }
            }

            // Added last, so these constant fields replace any entry above with the same key.
            cr.putAll(ReportConstants.extraFields)

            // The map is returned still mutable, and reportCrash serialises it straight away.
            return cr
        }
    }
}
