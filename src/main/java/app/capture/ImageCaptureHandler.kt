package app.capture

import android.graphics.Matrix
import android.graphics.Rect
import android.media.MediaCodec
import android.util.Size
import android.view.PointerIcon

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk

import bridge.ResultCallback
import bridge.ResultReporter
import cameraconfig.CameraInfoSource
import cameraconfig.LensFacingFilter
import cameraconfig.QuirkSet
import cameracore.BaseUseCase
import cameracore.CameraUtils
import cameracore.CancelledOperationException
import cameracore.CaptureException
import cameracore.FocusResult
import cameracore.FrameProxy
import cameracore.PreviewUseCase
import cameracore.SessionHandle
import cameracore.StillCaptureUseCase
import checks.Equality
import codec.CodecFailedException
import combination.FeatureCombination
import combination.UseCaseType
import cont.Resumable
import encoder.EncoderInputBuffer
import encoder.VideoEncoder
import exif.ExifReader
import featuregroup.ResolutionResult
import featuregroup.Supported
import featuregroup.Unsupported
import featuregroup.UnsupportedFeature
import features.GroupableFeature
import flow.CollectFrame
import flow.DataFlow
import flow.FlowSink
import flow.StateHolder
import flowinternal.SafeFlowCollector
import flowinternal.Symbols
import frames.ContinuationFrame
import frames.SuspendBlock
import functions.BinaryFunction
import futures.FutureUtils
import futures.ResultListener
import host.HostContext
import image.ImageConverter
import markers.SuspendMarker
import packet.ImagePacket
import packet.PendingTask
import platform.CursorMap
import platform.RenderView
import processing.JpegInput
import requests.FeatureGroupRequest
import runtime.DelegateHolder
import runtime.Failures
import sink.SinkReceiver
import sink.StateSink
import streams.CameraConfigException
import streams.UseCaseChecks
import support.Helpers
import utils.ExifData
import utils.MissingBranchException
import utils.TransformHelper
import values.EmptyResult
import view.PointerIconTarget

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The meaning of delegate depends on kind, and every cast of it below assumes the kind chosen by
 * the constructor that set it.
 */
class ImageCaptureHandler : DataFlow, ResultListener, SinkReceiver, FlowSource, io.flutter.view.r_2 {
    val kind: Int
    var delegate: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 3 collects lens-facing filters for addLensFacing; every other kind built here
        // starts from IdleState, which getCurrentState and updateState read.
        when (kind) {
            3 -> this.delegate = LinkedHashSet<Any?>()
            else -> this.delegate = StateHolder(IdleState.INSTANCE)
        }
    }

    constructor(enabled: Boolean) {
        kind = 9
        delegate = AtomicBoolean(enabled)
    }

    /**
     * Leaves delegate null, so any method that casts delegate fails for this instance until
     * setDelegate is called.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Wraps the given set in a new QuirkSet rather than keeping the caller's instance.
     */
    constructor(quirks: QuirkSet) {
        kind = 24
        delegate = QuirkSet(quirks)
    }

    constructor(host: HostContext) {
        kind = 25
        delegate = DelegateHolder(host)
    }

    constructor(block: BinaryFunction) {
        kind = 22
        delegate = block
    }

    override fun runWith(block: BinaryFunction, suspendBlock: SuspendBlock): Any? {
        val wrapper = BlockAdapter(block, null, 0)
        return (delegate as FlowSource).runWith(wrapper, suspendBlock)
    }

    override fun setDelegate(sink: StateSink) {
        this.delegate = sink
    }

    override fun getFlow(): DataFlow {
        return (delegate as FlowSource).getFlow()
    }

    fun setPointerIconType(pointerIconType: String) {
        val pointerIcon = (delegate as DelegateHolder).target as PointerIconTarget
        // The name table is built once on first use and shared by all instances through
        // DelegateHolder.
        if (DelegateHolder.cursorMap == null) {
            val entries = CursorMap(0)
            entries.put("alias", 1010)
            entries.put("allScroll", 1013)
            entries.put("basic", 1000)
            entries.put("cell", 1006)
            entries.put("click", 1002)
            entries.put("contextMenu", 1001)
            entries.put("copy", 1011)
            entries.put("forbidden", 1012)
            entries.put("grab", 1020)
            entries.put("grabbing", 1021)
            entries.put("help", 1003)
            entries.put("move", 1013)
            entries.put("none", 0)
            entries.put("noDrop", 1012)
            entries.put("precise", 1007)
            entries.put("text", 1008)
            entries.put("resizeColumn", 1014)
            entries.put("resizeDown", 1015)
            entries.put("resizeDownLeft", 1016)
            entries.put("resizeDownRight", 1017)
            entries.put("resizeLeft", 1014)
            entries.put("resizeLeftRight", 1014)
            entries.put("resizeRight", 1014)
            entries.put("resizeRow", 1015)
            entries.put("resizeUp", 1015)
            entries.put("resizeUpDown", 1015)
            entries.put("resizeUpLeft", 1017)
            entries.put("resizeUpRight", 1016)
            entries.put("resizeUpLeftDownRight", 1017)
            entries.put("resizeUpRightDownLeft", 1016)
            entries.put("verticalText", 1009)
            entries.put("wait", 1004)
            entries.put("zoomIn", 1018)
            entries.put("zoomOut", 1019)
            DelegateHolder.cursorMap = entries
        }
        // Names not in the table fall back to 1000, the same id as "basic".
        val pointerIconId = DelegateHolder.cursorMap.getOrDefault(pointerIconType, 1000) as Int
        pointerIcon.setPointerIcon(PointerIcon.getSystemIcon((pointerIcon as RenderView).context, pointerIconId))
    }

    @Throws(Exception::class)
    fun processImageProxy(image: Any?): Any? {
        val bundle = image as JpegInput
        val nonOwnedBuffer = bundle.packet
        // The frame is closed exactly once on every path: when reading the format fails, when
        // encoding fails or throws on an unknown format, and after a successful encode.
        val captureSrc1 = try {
            nonOwnedBuffer.format
        } catch (t: Throwable) {
            (nonOwnedBuffer.data as FrameProxy).close()
            throw t
        }
        val e1 = nonOwnedBuffer.data
        val output: ImagePacket = try {
            when (captureSrc1) {
                35 -> encodeYuvToJpeg(bundle)
                256, 4101 -> encodeRawImage(bundle, captureSrc1)
                else -> throw IllegalArgumentException("Unexpected format: $captureSrc1")
            }
        } catch (t: Throwable) {
            (nonOwnedBuffer.data as FrameProxy).close()
            throw t
        }
        (e1 as FrameProxy).close()
        return output
    }

    fun getCurrentState(): SessionState? {
        val stateHolder = delegate as StateHolder
        val result: Any? = StateHolder.STATE.get(stateHolder)
        // The holder stores Symbols.NULL_VALUE in place of null, so it has to be mapped back here.
        return (if (result === Symbols.NULL_VALUE) null else result) as SessionState?
    }

    /**
     * Recursively expands [resolvedFeatures] by considering all possibilities of including or
     * excluding the optional features, using a backtracking approach.
     */
    fun resolveFeatureGroup(
        featureGroupRequest: FeatureGroupRequest,
        candidates: ArrayList<Any?>,
        index: Int,
        resolvedFeatures: List<Any?>
    ): ResolutionResult {
        // Leaf of the search: required and chosen features are merged in a LinkedHashSet, so a
        // feature listed in both counts once.
        if (index >= candidates.size) {
            val requiredFeatures = featureGroupRequest.requiredFeatures as Set<Any?>
            val featuresOfTheCandidateGroup =
                LinkedHashSet<Any?>(CameraUtils.mapCapacity(requiredFeatures.size + resolvedFeatures.size))
            featuresOfTheCandidateGroup.addAll(requiredFeatures)
            featuresOfTheCandidateGroup.addAll(resolvedFeatures)
            Helpers.logDebug("DefaultFeatureGroupResolver", "getFeatureListResolvedByPriority: features = $featuresOfTheCandidateGroup, useCases = ${featureGroupRequest.useCases as List<*>}")
            val cameraInfoInternal = delegate as CameraInfoSource
            val featureCombination = FeatureCombination(featuresOfTheCandidateGroup)
            // Both exception types mean this combination is unsupported, so the search moves on to
            // the next one.
            try {
                CameraUtils.checkFeatureGroupSupported(cameraInfoInternal, featureGroupRequest, featureCombination)
            } catch (e: IllegalArgumentException) {
                Helpers.logWarning("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return Unsupported.INSTANCE
            } catch (e: CameraConfigException) {
                Helpers.logWarning("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return Unsupported.INSTANCE
            }

            // Found a combination of features that is supported
            return Supported(FeatureCombination(featuresOfTheCandidateGroup))
        } else {
            val candidateFeature = candidates.get(index)
            val newResolvedFeatures = ArrayList<Any?>(resolvedFeatures.size + 1).apply {
                addAll(resolvedFeatures)
                add(candidateFeature)
            }
            // Including the candidate is tried first, so earlier candidates win. With candidates
            // [A, B] the order is {A, B}, {A}, {B}, {}, which is up to 2^n support checks.
            val resultWithFeature = resolveFeatureGroup(featureGroupRequest, candidates, index + 1, newResolvedFeatures)
            if (resultWithFeature is Supported) {
                return resultWithFeature
            } else {
                // When no combination is supported, not even the one with no optional features,
                // this returns Unsupported.
                return resolveFeatureGroup(featureGroupRequest, candidates, index + 1, resolvedFeatures)
            }
        }
    }

    override fun doWork(
        e: FlowSink,
        c: Resumable
    ): Any? {
        when (kind) {
            0 -> {
                val flowCollector = MappingCollector(e, 0)
                val result = (delegate as DelegateHolder).doWork(flowCollector, c)
                // Any result that is not a suspension is reduced to EmptyResult.
                return if (result == SuspendMarker.COROUTINE_SUSPENDED) { result } else { EmptyResult.INSTANCE }
            }
            22 -> {
                // Resumable state machine: label 0 starts the block, label 1 resumes after suspension.
                val a: CollectFrame
                // A set high bit marks a frame being resumed. It is cleared so that label holds
                // only the step to resume at.
                if (c is CollectFrame && (c.label and Int.MIN_VALUE) != 0) {
                    a = c
                    a.label -= Int.MIN_VALUE
                } else {
                    a = CollectFrame(this, c)
                }
                val result = a.result
                val a1 = EmptyResult.INSTANCE
                val flowCollector: ContinuationFrame
                when (a.label) {
                    0 -> {
                        Helpers.throwOnFailure(result)
                        val safeCollector = SafeFlowCollector(e, Objects.requireNonNull(a.context))
                        val a3: Any?
                        try {
                            a.collector = safeCollector
                            a.label = 1
                            // Label and collector are stored before the call, so a resumption
                            // after suspension continues at step 1 with the same collector.
                            a3 = (delegate as BinaryFunction).invoke(safeCollector, a)
                        } catch (t: Throwable) {
                            safeCollector.releaseIntercepted()
                            throw t
                        }
                        val a2 = SuspendMarker.COROUTINE_SUSPENDED
                        // This is true only when the block suspended. In that case the collector
                        // stays open until the frame resumes at step 1.
                        if ((if (a3 !== a2) a1 else a3) === a2) {
                            return a2
                        }
                        flowCollector = safeCollector
                    }
                    1 -> {
                        flowCollector = a.collector
                        try {
                            Helpers.throwOnFailure(result)
                        } catch (t: Throwable) {
                            flowCollector.releaseIntercepted()
                            throw t
                        }
                    }
                    else -> {
                        Failures.raise("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Releasing here, and in both catch blocks, means the collector is released on
                // every path that does not suspend.
                flowCollector.releaseIntercepted()
                return a1
            }
            else -> {
                val flowCollector = MappingCollector(e, 1)
                val result = (delegate as DataFlow).doWork(flowCollector, c)
                return if (result == SuspendMarker.COROUTINE_SUSPENDED) { result } else { EmptyResult.INSTANCE }
            }
        }
    }

    /**
     * The returned packet always holds a new byte array, never the frame's buffer.
     */
    fun encodeRawImage(b: JpegInput, captureSrc: Int): ImagePacket {
        val nonOwnedBuffer = b.packet
        val quirks = delegate as QuirkSet
        val e1 = nonOwnedBuffer.data as FrameProxy
        val enabled = quirks.jpegMetadataQuirk as IncorrectJpegMetadataQuirk?
        val jpegBytes = if (enabled != null) {
            val buffer = e1.getPlanes()[0].getBuffer()
            val capacity = buffer.capacity()
            var bytes = ByteArray(capacity)
            // Rewinding makes the copy start at byte 0 whatever position the buffer was left at.
            buffer.rewind()
            buffer[bytes]
            // Walks the marker segments after the start-of-image marker; if they don't lead to
            // start-of-scan, the data is cut at the next start-of-image marker, if there is one.
            var start = 0
            // Scanning starts after the 2-byte start-of-image marker at offset 0, so that leading
            // marker is never taken as the cut point.
            var searchIndex = 2
            var markerIndex = 2
            while (true) {
                // Four bytes are needed here: the marker plus its 2-byte length.
                if (markerIndex + 4 <= capacity && bytes[markerIndex] == 0xFF.toByte()) {
                    if (bytes[markerIndex] != 0xFF.toByte() || bytes[markerIndex + 1] != 0xDA.toByte()) {
                        // The big-endian length covers itself but not the marker, hence the +2.
                        // Example: FF E0 00 10 at offset 2 moves markerIndex to 2 + 16 + 2 = 20.
                        markerIndex += ((bytes[markerIndex + 2].toInt() and 0xff) shl 8 or (bytes[markerIndex + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    while (true) {
                        val next = searchIndex + 1
                        if (next >= capacity) {
                            start = -1
                            break
                        }
                        if (bytes[searchIndex] == 0xFF.toByte() && bytes[next] == 0xD8.toByte()) {
                            start = searchIndex
                            break
                        }
                        searchIndex = next
                    }
                    // Without a second start-of-image marker the loop exits before the copy, so
                    // the whole array is kept.
                    if (start == -1) {
                        break
                    }
                }
                // When the walk reaches start-of-scan, start is still 0 and this copies from the
                // beginning.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit())
                break
            }
            bytes
        } else {
            val buffer = e1.getPlanes()[0].getBuffer()
            val bytes = ByteArray(buffer.capacity())
            buffer.rewind()
            buffer[bytes]
            bytes
        }
        val createdByJpeg = nonOwnedBuffer.exif
        // The packet must carry Exif; a packet without it fails here with a NullPointerException.
        Objects.requireNonNull(createdByJpeg)
        val createdByRepeatingCapture = nonOwnedBuffer.size
        val size = nonOwnedBuffer.cropRect
        val rotationDegrees = nonOwnedBuffer.rotationDegrees
        val sensorToBufferTransformMatrix = nonOwnedBuffer.sensorToBufferTransform
        val camera2CaptureMetadata = nonOwnedBuffer.cameraCaptureResult
        return ImagePacket(
            jpegBytes,
            createdByJpeg,
            captureSrc,
            createdByRepeatingCapture,
            size,
            rotationDegrees,
            sensorToBufferTransformMatrix,
            camera2CaptureMetadata,
        )
    }

    fun addLensFacing(lensFacing: Int) {
        // A lens facing of -1 is rejected before a filter is added.
        Helpers.checkArgument("The specified lens facing is invalid.", lensFacing != -1)
        (delegate as LinkedHashSet<Any?>).add(LensFacingFilter(lensFacing))
    }

    fun updateState(x0: SessionState) {
        val stateHolder = delegate as StateHolder
        var current: Any?
        var next: Any?
        // Retries until the stored state is swapped for the merged one.
        do {
            current = StateHolder.STATE.get(stateHolder)
            next = Symbols.NULL_VALUE
            if (current === next) {
                current = null
            }
            var updated = current as SessionState?
            if (if (updated is ResetState) false else !Equality.areEqual(updated, IdleState.INSTANCE)) {
                if (updated !is ActiveState) {
                    if (updated !is TerminalState) {
                        throw MissingBranchException()
                    }
                } else if (x0.priority > updated.priority) {
                    updated = x0
                }
            } else {
                updated = x0
            }
            // A null read was originally NULL_VALUE, and it is mapped back so compareAndSet
            // compares against the value actually stored.
            if (current == null) {
                current = next
            }
            if (updated != null) {
                next = updated
            }
        } while (!stateHolder.compareAndSet(current, next))
    }

    override fun onCancel() {
        // Later calls that cast delegate fail after this.
        delegate = null
    }

    fun resetOnCompletion() {
        val errorCodeOnTaskFailure = delegate as StillCaptureUseCase
        // Reading and clearing the locked flash mode under its own lock keeps the restore from
        // overlapping another holder of that lock.
        synchronized(errorCodeOnTaskFailure.lockedFlashMode) {
            val taskToCancel = errorCodeOnTaskFailure.lockedFlashMode.getAndSet(null) as Int?
            if (taskToCancel != null) {
                // The flash mode is reapplied only when the locked value differs from the current
                // one; a null locked value does nothing.
                if (taskToCancel != errorCodeOnTaskFailure.getFlashMode()) {
                    errorCodeOnTaskFailure.applyFlashMode()
                }
                return
            }
        }
    }

    override fun onFailure(e: Throwable) {
        when (kind) {
            4 -> {
                (delegate as FrameProxy).close()
            }
            5 -> {
                (delegate as SessionHandle).close()
            }
            7 -> {
            }
            11 -> {
                ResultReporter.reportFailure(e, delegate as ResultCallback)
            }
            12 -> {
                ResultReporter.reportFailure(e, delegate as ResultCallback)
            }
            // For these kinds a cancelled operation is reported as a success with a null value,
            // not as a failure.
            13, 14, 16 -> {
                val cancelled = e is CancelledOperationException
                val callback = delegate as ResultCallback
                if (cancelled) {
                    ResultReporter.reportSuccess(null, callback)
                } else {
                    ResultReporter.reportFailure(e, callback)
                }
            }
            15 -> {
                ResultReporter.reportFailure(e, delegate as ResultCallback)
            }
            // Here delegate is the outer handler created in the default branch of onSuccess, so
            // errors reach that handler's encoder.
            20 -> {
                val isCodecError = e is MediaCodec.CodecException
                val eventListener = (delegate as ImageCaptureHandler).delegate as VideoEncoder
                if (isCodecError) {
                    val e3 = e as MediaCodec.CodecException
                    // Codec errors are reported with code 1 and all other errors with code 0.
                    eventListener.reportError(1, e3.message, e3)
                } else {
                    eventListener.reportError(0, e.message, e)
                }
            }
            else -> {
                (delegate as VideoEncoder).reportError(0, "Unable to acquire InputBuffer.", e)
            }
        }
    }

    override fun onSuccess(v: Any?) {
        when (kind) {
            4, 5 -> {
                val v1 = v as Void?
            }
            7 -> {
                val v1 = v as Void?
                (delegate as PendingTask).run()
            }
            11, 12, 13, 15 -> {
                val v1 = v as Void?
                ResultReporter.reportSuccess(null, delegate as ResultCallback)
            }
            14 -> {
                ResultReporter.reportSuccess(v as FocusResult?, delegate as ResultCallback)
            }
            16 -> {
                val v2 = v as Int
                // The Int result is reported widened to a long.
                ResultReporter.reportLongSuccess(v2.toLong(), delegate as ResultCallback)
            }
            20 -> {
                val v1 = v as Void?
            }
            else -> {
                val lVar = v as EncoderInputBuffer
                val eventListener = delegate as VideoEncoder
                // The buffer is timestamped, marked end-of-stream and submitted only if it has not
                // already terminated; otherwise this raises.
                lVar.setPresentationTimeUs(eventListener.timeProvider.uptimeUs())
                if (!lVar.terminated.get()) {
                    lVar.endOfStream = true
                    lVar.submit()
                    // Completion of the buffer is watched through a kind-20 handler that reports
                    // to this handler's encoder.
                    val inputBufferHandle = FutureUtils.nonCancellationPropagating(lVar.terminationFuture)
                    FutureUtils.addCallback(
                        inputBufferHandle,
                        ImageCaptureHandler(20, this),
                        eventListener.executor
                    )
                } else {
                    Failures.raise("The buffer is submitted or canceled.")
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun validateUseCases(sessionConfig: GroupableFeature, useCases: List<BaseUseCase>): UnsupportedFeature? {
            val hasImageCaptureUseCase =
                useCases.any { it is StillCaptureUseCase }
            val hasPreviewOr2VideoCaptureUseCase =
                useCases.any { it is PreviewUseCase || UseCaseChecks.isVideoCapture(it) }

            // Feature types 0 to 2 need a preview or video capture use case, type 3 needs an image
            // capture use case, and any other type throws.
            val failureMessage = when (sessionConfig.getFeatureType().ordinal) {
                0, 1, 2 -> {
                    if (!hasPreviewOr2VideoCaptureUseCase) {
                        "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE}"
                    } else null
                }

                3 -> {
                    if (!hasImageCaptureUseCase) {
                        UseCaseType.IMAGE_CAPTURE.toString()
                    } else null
                }

                else -> throw MissingBranchException()
            }

            // Returns null when the needed use case is present; otherwise the message names the
            // missing use case type.
            return failureMessage?.let { UnsupportedFeature(it, sessionConfig) }
        }

        @JvmStatic
        @Throws(CaptureException::class)
        fun encodeYuvToJpeg(b: JpegInput): ImagePacket {
            val nonOwnedBuffer = b.packet
            val e1 = nonOwnedBuffer.data as FrameProxy
            val e = nonOwnedBuffer.cropRect
            // The converter applies crop and rotation, so the JPEG already has the crop's size.
            val yuv = try {
                ImageConverter.yuvToJpegBytes(
                    e1,
                    e,
                    b.jpegQuality,
                    nonOwnedBuffer.rotationDegrees
                )
            } catch (b1: CodecFailedException) {
                // An encoding failure is reported with error code 1, and an Exif read failure
                // below with code 0.
                throw CaptureException(1, "Failed to encode the image to JPEG.", b1)
            }

            val exif: ExifData
            try {
                val inputStream = ByteArrayInputStream(yuv)
                val exifReader = ExifReader(inputStream)
                exif = ExifData(exifReader)
            } catch (e1: IOException) {
                throw CaptureException(
                    0,
                    "Failed to extract Exif from YUV-generated JPEG",
                    e1
                )
            }

            // After cropping, the crop becomes the whole image. A crop from (100, 50) to (740,
            // 530) gives size 640x480 and rect (0, 0, 640, 480).
            val width = e.width()
            val height = e.height()
            val size = Size(width, height)
            val rect = Rect(0, 0, e.width(), e.height())

            val rotationDegrees = nonOwnedBuffer.rotationDegrees
            val transformMatrix = nonOwnedBuffer.sensorToBufferTransform

            val sensorToBufferTransformMatrix = TransformHelper.NORMALIZED_RECT
            val builder = Matrix(transformMatrix)
            // The shift by the crop origin, (-100, -50) in that example, maps sensor coordinates
            // into the cropped image.
            builder.postTranslate(-e.left.toFloat(), -e.top.toFloat())

            val cameraCaptureResult = nonOwnedBuffer.cameraCaptureResult

            // The reported format is always 256, whatever the input format.
            return ImagePacket(
                yuv,
                exif,
                256,
                size,
                rect,
                rotationDegrees,
                builder,
                cameraCaptureResult,
            )
        }
    }
}
