/*
 * Gathers many unrelated camera, encoder, flow and pointer-icon tasks in one class. Its behaviour
 * is chosen by the kind number and by the runtime type of delegate. Each constructor fixes a kind
 * and the delegate's type, and each method casts delegate to the type it needs, so calling a
 * method on an instance built by a different constructor throws. The future-callback methods
 * onSuccess and onFailure branch on kind to report a result to a callback, close a resource or
 * drive a video encoder, and an end-of-stream submission chains a kind-20 instance that wraps this
 * one. The image methods turn a captured frame into a JPEG packet and close the frame on every
 * path.
 */
package app.capture

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.MediaCodec
import android.util.Size
import android.view.PointerIcon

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
import values.EmptyResult
import view.PointerIconTarget

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

class ImageCaptureHandler : DataFlow, ResultListener, SinkReceiver, FlowSource, io.flutter.view.r_2 {
    /**
     * Selects the branch taken in doWork, onSuccess and onFailure. Some constructors set 9, 22, 24
     * or 25 themselves, and the others take the kind from the caller.
     */
    val kind: Int
    /**
     * Holds the object that each role works on. onCancel and setDelegate replace it, so it can be
     * null.
     */
    var delegate: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 3 keeps the set that addLensFacing fills with lens-facing filters. Every other kind
        // starts with a state holder in the idle state, which getCurrentState and updateState
        // read.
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
     * Leaves delegate null, so any method that casts it throws until setDelegate assigns a value.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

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
        // The block is wrapped in a BlockAdapter, and then the delegate, which must be a
        // FlowSource, runs it.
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
        // The delegate's target must be both a PointerIconTarget and a RenderView. The second cast
        // supplies the context for the system icon.
        val target = (delegate as DelegateHolder).target as PointerIconTarget
        // The name-to-icon map is built on the first call and kept in a static field on
        // DelegateHolder, so every instance shares it. Several names map to the same icon; for
        // example, move and allScroll both give the all-scroll icon.
        if (DelegateHolder.cursorMap == null) {
            val entries = CursorMap(0)
            entries.put("alias", PointerIcon.TYPE_ALIAS)
            entries.put("allScroll", PointerIcon.TYPE_ALL_SCROLL)
            entries.put("basic", PointerIcon.TYPE_ARROW)
            entries.put("cell", PointerIcon.TYPE_CELL)
            entries.put("click", PointerIcon.TYPE_HAND)
            entries.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU)
            entries.put("copy", PointerIcon.TYPE_COPY)
            entries.put("forbidden", PointerIcon.TYPE_NO_DROP)
            entries.put("grab", PointerIcon.TYPE_GRAB)
            entries.put("grabbing", PointerIcon.TYPE_GRABBING)
            entries.put("help", PointerIcon.TYPE_HELP)
            entries.put("move", PointerIcon.TYPE_ALL_SCROLL)
            entries.put("none", PointerIcon.TYPE_NULL)
            entries.put("noDrop", PointerIcon.TYPE_NO_DROP)
            entries.put("precise", PointerIcon.TYPE_CROSSHAIR)
            entries.put("text", PointerIcon.TYPE_TEXT)
            entries.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            entries.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            entries.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            entries.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            entries.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            entries.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            entries.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            entries.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            entries.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            entries.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            entries.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            entries.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            entries.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            entries.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            entries.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT)
            entries.put("wait", PointerIcon.TYPE_WAIT)
            entries.put("zoomIn", PointerIcon.TYPE_ZOOM_IN)
            entries.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT)
            DelegateHolder.cursorMap = entries
        }
        // Unknown names fall back to the arrow icon, so "pointer" gives TYPE_ARROW, the same as
        // "basic".
        val pointerIconId = DelegateHolder.cursorMap.getOrDefault(pointerIconType, PointerIcon.TYPE_ARROW)
        target.setPointerIcon(PointerIcon.getSystemIcon((target as RenderView).context, pointerIconId))
    }

    @Throws(Exception::class)
    fun processImageProxy(image: Any?): Any? {
        val input = image as JpegInput
        val packet = input.packet
        // The frame is closed on every exit: when reading the format fails, when encoding fails or
        // the format is unsupported, and after a successful encode. Both encoders copy the data
        // out of the frame before that close.
        val format = try {
            packet.format
        } catch (t: Throwable) {
            (packet.data as FrameProxy).close()
            throw t
        }
        val output: ImagePacket = try {
            when (format) {
                // YUV frames are compressed to JPEG. JPEG and JPEG_R data is copied as is, and the
                // result keeps the input format.
                ImageFormat.YUV_420_888 -> encodeYuvToJpeg(input)
                ImageFormat.JPEG, ImageFormat.JPEG_R -> encodeRawImage(input, format)
                else -> throw IllegalArgumentException("Unexpected format: $format")
            }
        } catch (t: Throwable) {
            (packet.data as FrameProxy).close()
            throw t
        }
        (packet.data as FrameProxy).close()
        return output
    }

    fun getCurrentState(): SessionState? {
        val stateHolder = delegate as StateHolder
        // The holder stores Symbols.NULL_VALUE in place of null, so that value is mapped back to
        // null here.
        val result: Any? = StateHolder.STATE.get(stateHolder)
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
        if (index >= candidates.size) {
            // Required features go first in the insertion-ordered set, and any duplicates between
            // them and the chosen optional features collapse into one entry.
            val requiredFeatures = featureGroupRequest.requiredFeatures
            val featuresOfTheCandidateGroup =
                LinkedHashSet<Any?>(CameraUtils.mapCapacity(requiredFeatures.size + resolvedFeatures.size))
            featuresOfTheCandidateGroup.addAll(requiredFeatures)
            featuresOfTheCandidateGroup.addAll(resolvedFeatures)
            Helpers.logDebug("DefaultFeatureGroupResolver", "getFeatureListResolvedByPriority: features = $featuresOfTheCandidateGroup, useCases = ${featureGroupRequest.useCases}")
            val cameraInfoInternal = delegate as CameraInfoSource
            val featureCombination = FeatureCombination(featuresOfTheCandidateGroup)
            // Only IllegalArgumentException and CameraConfigException count as unsupported. Any
            // other exception from the check propagates out of the whole search.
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
            // Including the candidate is tried first, so earlier candidates win. With candidates
            // [A, B], the checked sets are {A, B}, {A}, {B} and then none, which is up to 2^n
            // support checks. Unsupported comes back only if every set fails.
            val candidateFeature = candidates.get(index)
            val newResolvedFeatures = ArrayList<Any?>(resolvedFeatures.size + 1).apply {
                addAll(resolvedFeatures)
                add(candidateFeature)
            }
            val resultWithFeature = resolveFeatureGroup(featureGroupRequest, candidates, index + 1, newResolvedFeatures)
            if (resultWithFeature is Supported) {
                return resultWithFeature
            } else {
                return resolveFeatureGroup(featureGroupRequest, candidates, index + 1, resolvedFeatures)
            }
        }
    }

    override fun doWork(
        sink: FlowSink,
        cont: Resumable
    ): Any? {
        when (kind) {
            0 -> {
                // The sink is wrapped in a mode-0 MappingCollector, and the DelegateHolder
                // delegate drives it. Any outcome that does not suspend is reported as
                // EmptyResult.
                val flowCollector = MappingCollector(sink, 0)
                val result = (delegate as DelegateHolder).doWork(flowCollector, cont)
                return if (result == SuspendMarker.COROUTINE_SUSPENDED) { result } else { EmptyResult.INSTANCE }
            }
            22 -> {
                // Resumable state machine: label 0 starts the block, label 1 resumes after suspension.
                val frame: CollectFrame
                if (cont is CollectFrame && (cont.label and Int.MIN_VALUE) != 0) {
                    frame = cont
                    frame.label -= Int.MIN_VALUE
                } else {
                    frame = CollectFrame(this, cont)
                }
                val result = frame.result
                val flowCollector: ContinuationFrame
                when (frame.label) {
                    0 -> {
                        Helpers.throwOnFailure(result)
                        // If the frame has no context, requireNonNull throws before the block
                        // runs.
                        val safeCollector = SafeFlowCollector(sink, Objects.requireNonNull(frame.context))
                        val blockResult: Any?
                        try {
                            frame.collector = safeCollector
                            frame.label = 1
                            blockResult = (delegate as BinaryFunction).invoke(safeCollector, frame)
                        } catch (t: Throwable) {
                            // The safe collector is released on every path that finishes, whether
                            // normally or by failure. It is not released when the block suspends,
                            // because the label-1 step still needs it.
                            safeCollector.releaseIntercepted()
                            throw t
                        }
                        if (blockResult === SuspendMarker.COROUTINE_SUSPENDED) {
                            return blockResult
                        }
                        flowCollector = safeCollector
                    }
                    1 -> {
                        flowCollector = frame.collector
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
                flowCollector.releaseIntercepted()
                return EmptyResult.INSTANCE
            }
            else -> {
                // Every kind other than 0 and 22 forwards to a DataFlow delegate through a mode-1
                // MappingCollector.
                val flowCollector = MappingCollector(sink, 1)
                val result = (delegate as DataFlow).doWork(flowCollector, cont)
                return if (result == SuspendMarker.COROUTINE_SUSPENDED) { result } else { EmptyResult.INSTANCE }
            }
        }
    }

    fun encodeRawImage(input: JpegInput, format: Int): ImagePacket {
        val packet = input.packet
        val quirks = delegate as QuirkSet
        val frame = packet.data as FrameProxy
        // The bytes are trimmed only when the metadata quirk is present. Otherwise the whole
        // buffer, sized by its capacity, is copied.
        val quirk = quirks.jpegMetadataQuirk
        val jpegBytes = if (quirk != null) {
            val buffer = frame.getPlanes()[0].getBuffer()
            val capacity = buffer.capacity()
            var bytes = ByteArray(capacity)
            buffer.rewind()
            buffer[bytes]
            // Walks the marker segments after the start-of-image marker; if they don't lead to
            // start-of-scan, the data is cut at the next start-of-image marker, if there is one.
            var start = 0
            var searchIndex = 2
            var markerIndex = 2
            while (true) {
                // Reading a marker needs four bytes: 0xFF, the marker type and a two-byte length.
                if (markerIndex + 4 <= capacity && bytes[markerIndex] == 0xFF.toByte()) {
                    if (bytes[markerIndex] != 0xFF.toByte() || bytes[markerIndex + 1] != 0xDA.toByte()) {
                        // The length is big-endian and counts its own two bytes but not the
                        // marker, hence the +2. At index 2, the bytes FF E1 00 10 give a length of
                        // 16, so the next marker is read at index 20.
                        markerIndex += ((bytes[markerIndex + 2].toInt() and 0xff) shl 8 or (bytes[markerIndex + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Scans from index 2 for the next FF D8 pair. If no such pair fits in the
                    // array, start becomes -1.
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
                    // When no second start-of-image marker is found, the array is returned
                    // untouched.
                    if (start == -1) {
                        break
                    }
                }
                // When the walk reaches start-of-scan, start is still 0, so the copy runs from the
                // beginning to the buffer's limit.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit())
                break
            }
            bytes
        } else {
            val buffer = frame.getPlanes()[0].getBuffer()
            val bytes = ByteArray(buffer.capacity())
            buffer.rewind()
            buffer[bytes]
            bytes
        }
        val exif = packet.exif
        // A packet without Exif data makes this call throw NullPointerException.
        Objects.requireNonNull(exif)
        return ImagePacket(
            jpegBytes,
            exif,
            format,
            packet.size,
            packet.cropRect,
            packet.rotationDegrees,
            packet.sensorToBufferTransform,
            packet.cameraCaptureResult,
        )
    }

    fun addLensFacing(lensFacing: Int) {
        // Only -1 is rejected. The filter is then added to the kind-3 set.
        Helpers.checkArgument("The specified lens facing is invalid.", lensFacing != -1)
        (delegate as LinkedHashSet<Any?>).add(LensFacingFilter(lensFacing))
    }

    fun updateState(newState: SessionState) {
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
                } else if (newState.priority > updated.priority) {
                    updated = newState
                }
            } else {
                updated = newState
            }
            if (current == null) {
                current = next
            }
            if (updated != null) {
                next = updated
            }
        } while (!stateHolder.compareAndSet(current, next))
    }

    override fun onCancel() {
        // Releases the delegate. Any later method that casts it then throws.
        delegate = null
    }

    fun resetOnCompletion() {
        val imageCapture = delegate as StillCaptureUseCase
        // Reading and clearing the locked flash mode happen under the same monitor, so only one
        // caller acts on a given locked value.
        synchronized(imageCapture.lockedFlashMode) {
            val lockedFlashMode = imageCapture.lockedFlashMode.getAndSet(null)
            if (lockedFlashMode != null) {
                // The flash mode is applied again only when the locked value differs from the
                // current one. When nothing was locked, nothing happens.
                if (lockedFlashMode != imageCapture.getFlashMode()) {
                    imageCapture.applyFlashMode()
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
            13, 14, 16 -> {
                // For kinds 13, 14 and 16, a cancellation is reported as success with a null
                // value. Other errors are reported as failures.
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
            20 -> {
                // Kind 20 wraps another handler whose delegate is the encoder. Codec errors are
                // reported with code 1, and all other errors with code 0.
                val isCodecError = e is MediaCodec.CodecException
                val encoder = (delegate as ImageCaptureHandler).delegate as VideoEncoder
                if (isCodecError) {
                    encoder.reportError(1, e.message, e)
                } else {
                    encoder.reportError(0, e.message, e)
                }
            }
            else -> {
                (delegate as VideoEncoder).reportError(0, "Unable to acquire InputBuffer.", e)
            }
        }
    }

    override fun onSuccess(v: Any?) {
        when (kind) {
            // Kinds 4 and 5 need no action on success.
            4, 5 -> {
            }
            7 -> {
                (delegate as PendingTask).run()
            }
            11, 12, 13, 15 -> {
                ResultReporter.reportSuccess(null, delegate as ResultCallback)
            }
            14 -> {
                ResultReporter.reportSuccess(v as FocusResult?, delegate as ResultCallback)
            }
            16 -> {
                // The Int result is widened to Long for the callback.
                ResultReporter.reportLongSuccess((v as Int).toLong(), delegate as ResultCallback)
            }
            20 -> {
            }
            else -> {
                // The remaining kinds treat the result as an input buffer. It is stamped with the
                // encoder's current uptime, marked as end of stream and submitted.
                val inputBuffer = v as EncoderInputBuffer
                val encoder = delegate as VideoEncoder
                inputBuffer.setPresentationTimeUs(encoder.timeProvider.uptimeUs())
                if (!inputBuffer.terminated.get()) {
                    inputBuffer.endOfStream = true
                    inputBuffer.submit()
                    // A kind-20 handler wrapping this one watches the buffer's termination, so a
                    // failure there reaches this handler's encoder through onFailure. The callback
                    // runs on the encoder's executor.
                    val inputBufferHandle = FutureUtils.nonCancellationPropagating(inputBuffer.terminationFuture)
                    FutureUtils.addCallback(
                        inputBufferHandle,
                        ImageCaptureHandler(20, this),
                        encoder.executor
                    )
                } else {
                    // A buffer that is already terminated is not submitted again; this raises an
                    // error instead.
                    Failures.raise("The buffer is submitted or canceled.")
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun validateUseCases(feature: GroupableFeature, useCases: List<BaseUseCase>): UnsupportedFeature? {
            val hasImageCaptureUseCase =
                useCases.any { it is StillCaptureUseCase }
            val hasPreviewOrVideoCaptureUseCase =
                useCases.any { it is PreviewUseCase || UseCaseChecks.isVideoCapture(it) }

            // Feature types with ordinals 0 to 2 need a preview or video capture use case, and
            // ordinal 3 needs an image capture use case. Any other ordinal throws
            // MissingBranchException.
            val failureMessage = when (feature.getFeatureType().ordinal) {
                0, 1, 2 -> {
                    if (!hasPreviewOrVideoCaptureUseCase) {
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

            // Null means the use cases satisfy the feature. Otherwise, the message names the
            // missing use case type.
            return failureMessage?.let { UnsupportedFeature(it, feature) }
        }

        @JvmStatic
        @Throws(CaptureException::class)
        fun encodeYuvToJpeg(input: JpegInput): ImagePacket {
            val packet = input.packet
            val frame = packet.data as FrameProxy
            val cropRect = packet.cropRect
            val jpegBytes = try {
                // The conversion crops, rotates and compresses at the requested quality. A codec
                // failure becomes CaptureException code 1, and an Exif read failure below becomes
                // code 0.
                ImageConverter.yuvToJpegBytes(
                    frame,
                    cropRect,
                    input.jpegQuality,
                    packet.rotationDegrees
                )
            } catch (e: CodecFailedException) {
                throw CaptureException(1, "Failed to encode the image to JPEG.", e)
            }

            val exif: ExifData
            try {
                val inputStream = ByteArrayInputStream(jpegBytes)
                val exifReader = ExifReader(inputStream)
                exif = ExifData(exifReader)
            } catch (e: IOException) {
                throw CaptureException(
                    0,
                    "Failed to extract Exif from YUV-generated JPEG",
                    e
                )
            }

            // The output covers only the crop. A crop of (100, 50, 740, 530) gives size 640x480,
            // rect (0, 0, 640, 480) and a transform shifted by (-100, -50), so sensor coordinates
            // land in the cropped buffer.
            val size = Size(cropRect.width(), cropRect.height())
            val rect = Rect(0, 0, cropRect.width(), cropRect.height())

            val transform = Matrix(packet.sensorToBufferTransform)
            transform.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())

            // The reported format is always JPEG, whatever the input format.
            return ImagePacket(
                jpegBytes,
                exif,
                ImageFormat.JPEG,
                size,
                rect,
                packet.rotationDegrees,
                transform,
                packet.cameraCaptureResult,
            )
        }
    }
}
