/*
 * Shows the user's photos in a three-column grid and handles picking, cropping and uploading each
 * one. launchImagePicker checks the storage permissions, then opens the system picker, or the
 * document picker if that launch throws. The activity-result launchers hand their results to
 * ImagePickerCallback instances, each with its own index. onImageSelected writes the picked URI
 * into images at selectedIndex and marks the adapter as loading. It then uploads the file either
 * through pre-signed URLs held by homeViewModel or through imageUploadTask, and
 * PhotoUploadCallback observes the outcome. images is the list handed to the grid adapter, and the
 * code notifies the adapter after each change to it.
 */
package app.webview

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewbinding.ViewBindings
import app.background.imageUploadTask
import app.background.preSignedUrlUploadTask
import app.chat.AnalyticsManager
import app.chat.ImageUtils
import app.dialogs.MessageBottomSheet
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.R
import com.brirafen.app.data.model.Image
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ImagesViewModel
import com.yalantis.ucrop.UCrop
import app.ui.errors.CommonUtils
import app.chat.GridSpacingDecoration
import app.chat.ImageCarouselAdapter
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date

/**
 * Fragment that shows the picked images in a grid and lets the user pick, crop and upload images.
 */
class ImagePickerFragment : BaseHiltFragment(0) {

    /**
     * Backing list for the grid. onViewCreated casts it to ArrayList, so any list assigned here
     * must be an ArrayList.
     */
    var images: MutableList<Image> = ArrayList()
    /**
     * Passed to imageUploadTask on the direct upload path only.
     */
    var isCropEnabled: Boolean = false
    /**
     * Read once, when onViewCreated builds the adapter, so it has to be set before the view is
     * created.
     */
    var allowMultiple: Boolean = false
    // Given the reordered list, the index of the image to replace, and an error text.
    var onImageRemoved: (Any?) -> Unit = {}
    var onImageReplaced: (Any?) -> Unit = {}
    var onImageCleared: (Any?) -> Unit = {}

    /** The picked images, as the onboarding photo step reads them. */
    val photos: List<Image> get() = images

    /** Same flag as [isFlagged], under the name the edit-profile screen uses. */
    var pickerDisabled: Boolean
        get() = isFlagged
        set(value) {
            isFlagged = value
        }

    /** Drops the photo at [position] from the grid and reports the new list. */
    fun deleteImage(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside images. A full data-set
        // notification follows because every later cell shifts down by one.
        images.removeAt(position)
        photoAdapter.notifyDataSetChanged()
        // The callback receives the live images list itself, already shortened, not a copy.
        onImageRemoved(images)
    }


    /**
     * Non-null only between onViewCreated and onDestroyView. The document-picker error message
     * dereferences it, and the direct upload path checks it before observing.
     */
    var binding: ImagePickerBinding? = null
    lateinit var navController: NavController
    val imagesViewModel: ImagesViewModel by viewModels()
    /**
     * Activity-scoped, so the upload settings, image quality and pre-signed URLs read here are
     * shared with other fragments of the same activity.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    var selectedPath = ""              // Path of the image selected for cropping
    lateinit var eventLogger: AnalyticsManager
    /**
     * Created in onViewCreated. deleteImage and onImageSelected throw
     * UninitializedPropertyAccessException if they are called before that.
     */
    lateinit var photoAdapter: ImageCarouselAdapter
    lateinit var geneicBottomDialog: MessageBottomSheet
    lateinit var confirmDialog: MessageBottomSheet

    /**
     * When set, picking an image is disabled.
     */
    var isFlagged: Boolean = false

    var isFirstAttach: Boolean = true

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES instead of the broad storage read
     * permission, so the list starts with exactly one permission chosen by API level. It is
     * mutable because launchImagePicker appends the write permission on Android versions below 10.
     */
    val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayListOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Its invoke result is cast to ItemTouchHelper and attached to the grid in onViewCreated.
     */
    val touchHelperProvider = PhotoActions(this, 1)

    /**
     * Output URI of the current crop.
     */
    var pendingCropUri: Uri? = null

    /**
     * Set once the permissions are granted, so the picker can be launched directly.
     */
    var usePhotoPicker = false

    /**
     * Index of the selected image in the RecyclerView.
     * It is used to determine which image is being edited or replaced.
     */
    var selectedIndex: Int = -1

    var isUploadingImage = false

    /**
     * Launches the image picker.
     */
    val pickImageLauncher = registerForActivityResult(MultiContract(0), ImagePickerCallback(this, 0))

    /**
     * Opens the document picker for image files.
     */
    val openDocumentLauncher = registerForActivityResult(MultiContract(2), ImagePickerCallback(this, 1))

    /**
     * Launches the crop screen.
     */
    val cropLauncher = registerForActivityResult(MultiContract(4), ImagePickerCallback(this, 2))

    /**
     * Requests the storage permissions.
     */
    val permissionLauncher = registerForActivityResult(MultiContract(3), ImagePickerCallback(this, 3))


    /**
     * Opens the image picker, falling back to the document picker when it fails.
     * Asks for the storage permissions first when they are missing.
     */
    fun launchImagePicker() {
        // When isFlagged is set the call does nothing at all, not even a permission request.
        if (!isFlagged) {
            // usePhotoPicker starts out false, so the first call falls through to the permission
            // check, which sets the flag and calls this method again.
            if (usePhotoPicker) {
                try {
                    // Launches with no input, and the result arrives through
                    // ImagePickerCallback(this, 0). A successful launch ends the method at once.
                    pickImageLauncher.launch(null)
                    return
                } catch (e: Exception) {
                    // Any exception from the picker launch leads to the document picker,
                    // restricted to PNG, JPEG, WebP and HEIC types, whose result goes to
                    // ImagePickerCallback(this, 1).
                    CommonUtils.recordException(e)
                    val chooseImageAction = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        this.type = "image/*"
                    }
                    try {
                        openDocumentLauncher.launch(
                            arrayOf(
                                "image/png",
                                "image/jpeg",
                                "image/webp",
                                "image/heic"
                            )
                        )
                    } catch (ane: ActivityNotFoundException) {
                        // When no installed app can open documents, the user sees a message on the
                        // root view. binding must be non-null here.
                        CommonUtils.recordException(ane)
                        CommonUtils.showMessage(
                            requireContext(),
                            binding!!.root,
                            "No app available"
                        )
                    }
                    Log.e("TAG", "chooseImageAction: " + e.message)
                    // This branch always returns, so the permission check below never runs after a
                    // failed picker launch.
                    return
                }
            }
            // Below Android 10 (Q) the write permission is requested as well.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // The first permission not yet granted stops the loop and requests the whole list in
            // one prompt. Its result goes to ImagePickerCallback(this, 3).
            for (permission in requiredPermissions) {
                when {
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        permission
                    ) == PackageManager.PERMISSION_GRANTED -> {
                    }
                    else -> {
                        // Ask for permissions
                        usePhotoPicker = false
                        permissionLauncher.launch(
                            requiredPermissions.toTypedArray()
                        )
                        return
                    }
                }
            }
            // Reached only when every permission is granted. The recursive call then takes the
            // picker branch above, which always returns, so the recursion is one level deep.
            usePhotoPicker = true
            launchImagePicker()
        }
    }

    /**
     * Stores the picked image at the selected position and uploads it.
     */
    fun onImageSelected(picturesURIs: Uri, mime: Boolean) {
        // -1 means no slot was chosen, so the new image goes to the end. For example, with three
        // images the index becomes 3 and stays 3 after the call.
        when {
            selectedIndex == -1 -> selectedIndex = images.size
        }
        when {
            // An index inside the list replaces that entry and keeps its is_replace flag. Any
            // other index appends, so selectedIndex must not exceed images.size for the later
            // images[local] lookups to hold.
            images.size > selectedIndex -> {
                images[selectedIndex] = Image(photo = picturesURIs.toString(), is_replace = images[selectedIndex].is_replace)
            }
            else -> {
                images.add(Image(photo = picturesURIs.toString()))
            }
        }
        // isLoading is set on the adapter as a whole, while only the affected cell is redrawn.
        photoAdapter.isLoading = true
        photoAdapter.notifyItemChanged(selectedIndex)
        // The upload calls and PhotoUploadCallback receive this snapshot, so a later change to
        // selectedIndex does not redirect an upload already started.
        val local = selectedIndex
        when (homeViewModel.usePreSignedUpload) {
            true -> {
                // Pre-signed path: the file at the URI's path is compressed to
                // homeViewModel.imageQuality. The call throws if picturesURIs.path is null, and
                // nothing is uploaded or observed if the compressed file does not exist.
                val file = ImageUtils.compressToLimit(File(picturesURIs.path!!), homeViewModel.imageQuality)
                when {
                    file.exists() -> {
                        val urls = homeViewModel.preSignedUrlResponse
                        when {
                            // With pre-signed URLs already loaded in homeViewModel, they seed
                            // imagesViewModel.mutableUrls, but only while that is still null or
                            // empty.
                            urls != null && urls.isNotEmpty() -> {
                                val imagesList = homeViewModel.preSignedUrlResponse
                                if (imagesList != null) {
                                    val preSignedUrls = imagesViewModel.mutableUrls
                                    val current = preSignedUrls.value as Collection<*>?
                                    if (current == null || current.isEmpty()) {
                                        preSignedUrls.value = imagesList
                                    }
                                    when {
                                        // A fresh slot whose URL is still unused uploads directly
                                        // with uploadImages. A replacement, or a slot whose URL
                                        // was already used, goes through preSignedUrlUploadTask
                                        // with true. imagesList must have an entry at local.
                                        !images[local].is_replace && !imagesList[local].urlUsed -> {
                                            imagesViewModel.uploadImages(imagesList, file, local, false)
                                        }
                                        else -> {
                                            imagesViewModel.viewModelScope.launch {
                                                preSignedUrlUploadTask(imagesViewModel, true, local, file)
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Without loaded URLs, preSignedUrlUploadTask runs with false, and
                                // HomeImageCallback(this, 1) observes imagesViewModel.urls.
                                imagesViewModel.viewModelScope.launch {
                                    preSignedUrlUploadTask(imagesViewModel, false, local, file)
                                }
                                imagesViewModel.urls.observe(
                                    viewLifecycleOwner,
                                    ObserverAdapter(HomeImageCallback(this, 1), 0)
                                )
                            }
                        }
                        // Each call adds another observer on uploadResult, bound to the view
                        // lifecycle and carrying this upload's URI and index.
                        imagesViewModel.uploadResult.observe(
                            viewLifecycleOwner,
                            ObserverAdapter(PhotoUploadCallback(picturesURIs, local, 0, this), 0)
                        )
                    }
                }
            }
            else -> {
                // Direct path: skipped entirely when the view is gone, because viewLifecycleOwner
                // throws once the view has been destroyed.
                when (binding) {
                    null -> {}
                    else -> {
                        val model = imagesViewModel
                        val context = requireContext()
                        // The flow is cold, so imageUploadTask runs only when asLiveData starts
                        // collecting it, which happens once the LiveData is observed. It receives
                        // the flow's collector as its last argument.
                        val uploadTask = flow<Any?> {
                            imageUploadTask(context, picturesURIs, isCropEnabled,
                            homeViewModel.imageQuality, model, mime, this)
                        }
                        uploadTask.asLiveData().observe(
                            viewLifecycleOwner,
                            ObserverAdapter(PhotoUploadCallback(picturesURIs, local, 0, this), 0)
                        )
                    }
                }
            }
        }

    }

    /**
     * Opens the crop screen for [uri] with a square aspect ratio.
     */
    fun startCrop(uri: Uri) {
        // A URI with a null or blank path is ignored without any message to the user.
        val uriPath = uri.path
        if (!uriPath.isNullOrBlank()) {
            val context = requireContext()
            // selectedPath and pendingCropUri hold the input path and output URI of the crop in
            // progress.
            selectedPath = uriPath
            val context1 = requireContext()
            // The output name is the current time in milliseconds plus .jpg, so successive crops
            // get distinct files unless two start within the same millisecond.
            val croppedUri = Uri.fromFile(
                ImageUtils.createCacheFile(context1, "${Calendar.getInstance().timeInMillis}.jpg")
            )
            // Saves as JPEG at quality 95, takes the toolbar and frame colors from app resources,
            // and turns free-style cropping off so the user cannot change the 1:1 ratio set below.
            val options = UCrop.Options().apply {
                setCompressionQuality(95)
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
                setToolbarColor(ResourcesCompat.getColor(resources, R.color.colorPrimaryDark, null))
                setToolbarWidgetColor(ResourcesCompat.getColor(resources, R.color.cropLineColor, null))
                setCropFrameColor(ResourcesCompat.getColor(resources, R.color.colorPrimaryDark, null))
                setStatusBarColor(ResourcesCompat.getColor(resources, R.color.colorAmber300, null))
                setToolbarTitle("Crop Photo")
                setFreeStyleCropEnabled(false)
            }
            println("Input Image URI $uri")
            println("Output Image URI $croppedUri")
            this.pendingCropUri = croppedUri
            // The 1:1 aspect ratio gives square output. The crop result is delivered to
            // ImagePickerCallback(this, 2).
            val cropIntent = UCrop.of(uri, croppedUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .getIntent(requireContext())
            this.cropLauncher.launch(cropIntent)
        }
    }



    /**
     * Clean up, when view destroyed
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Code that still runs after this point must check binding for null, as the direct upload
        // path does.
        binding = null
    }

    /**
     * Organize photo picker grid
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout must contain photoGrid. Otherwise this throws with the name of the missing
        // ID.
        val photoGrid = ViewBindings.findChildViewById<RecyclerView>(view, R.id.photoGrid)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.photoGrid)
            )
        // The root view must be a FrameLayout, or the cast throws ClassCastException.
        val layout = view as FrameLayout
        this.binding = ImagePickerBinding(layout, photoGrid)

        navController = NavHostFragment.findNavController(this)

        // This observer and those added in onImageSelected are bound to viewLifecycleOwner, so
        // they stop when the view is destroyed.
        homeViewModel.photoStatus.observe(
            viewLifecycleOwner,
            ObserverAdapter(HomeImageCallback(this, 0), 0)
        )

        // The adapter is built once per view with the current images and allowMultiple. The
        // HomeImageCallback and PhotoActions arguments each carry their own index.
        photoAdapter =
            ImageCarouselAdapter(
                images as ArrayList<Image>,
                allowMultiple,
                HomeImageCallback(this, 2),
                HomeImageCallback(this, 3),
                PhotoActions(this, 0),
                HomeImageCallback(this, 4)
            )
        val recyclerView = this.binding!!.photoGrid
        recyclerView.apply {
            // Three-column grid.
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = photoAdapter
            //Item decoration
            addItemDecoration(GridSpacingDecoration(0, 3, CommonUtils.dpToPx(requireContext(), 16)))
        }
        (touchHelperProvider.invoke() as ItemTouchHelper).attachToRecyclerView(recyclerView)
    }

    companion object {
        /**
         * Decodes the image behind [sourceUri] and saves it as a JPEG in the app's cache directory.
         */
        @JvmStatic
        fun copyToCacheFile(context: Context, sourceUri: Uri): Uri? {
            // Returns null when the stream cannot be opened, when decoding fails on older
            // versions, or when writing fails.
            context.contentResolver.openInputStream(sourceUri)?.let { iS ->
                val sourceFile = run {
                    when {
                        // From Android 9 (P) ImageDecoder reads the URI on its own, so the opened
                        // stream is only closed. Earlier versions decode from the stream with
                        // BitmapFactory, which returns null for data it cannot decode.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> ImageDecoder
                            .createSource(context.contentResolver, sourceUri).let(ImageDecoder::decodeBitmap)
                        else -> BitmapFactory.decodeStream(iS) ?: return null
                    }
                }
                iS.close()
                // Named after the current time in milliseconds, in cacheDir. Quality 100 keeps as
                // much detail as JPEG allows.
                val file = File(context.cacheDir, "${Date().time}.jpg")
                try {
                    val fileOutPutStream = FileOutputStream(file)
                    sourceFile.compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream)
                    fileOutPutStream.close()
                    // Returns a file URI pointing at the written copy.
                    return Uri.fromFile(file)
                } catch (e: Exception) {
                    CommonUtils.recordException(e)
                    e.printStackTrace()
                    return null
                }
            }
            return null
        }
    }
}
