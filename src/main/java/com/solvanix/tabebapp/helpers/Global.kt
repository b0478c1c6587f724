/*
 * Gathers app-wide helpers built on the default SharedPreferences: string settings, a bearer token
 * made from a stored value, and a favorites list of doctors kept as one Gson JSON string. The
 * favorites helpers chain together: get_Favorites parses the stored string, delete_Favorites and
 * addToFavorites change that list in memory, and set_Favorites writes the whole list back. Each
 * favorites change is therefore a full read, modify and write. The rest are stateless helpers for
 * email checks, repeated toasts, colors, URL or EXIF-oriented bitmaps, Base64 JPEG encoding and
 * number formatting.
 */
package com.solvanix.tabebapp.helpers

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.util.Base64
import android.view.Gravity
import android.widget.Toast
import com.solvanix.tabebapp.models.ApiDoctorDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

object Global {

    /**
     * commit() saves synchronously before returning, so a following getDefaults already sees the
     * value.
     */
    fun setDefaults(key: String, value: String, context: Context) {
        val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * A key that was never stored gives an empty string, not null.
     */
    fun getDefaults(key: String, context: Context): String {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString(key, "")!!
    }

    /**
     * Empty, "0" and "accesstoken" all count as no token and give ""; a stored "abc" becomes
     * "Bearer abc".
     */
    fun getUserAccessToken(context: Context) : String{
        val token = getDefaults(Constants.user_AccessToken , context)
        if(token != null && token !="" && token != "0" && token!="accesstoken")
            return "Bearer "+token
        return ""
    }

    val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" +
                "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+")

    fun checkEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }

    // re-shows the toast every second so it stays visible longer than a single toast
    fun makeLongToast(context: Context, text: String, durationInMillis: Long) {
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // The timer runs the requested time minus one short toast, since the last show stays up
        // about that long: 5000 ms gives a 3000 ms timer, and anything up to 3000 ms is floored at
        // 1000 ms.
        object : CountDownTimer(Math.max(durationInMillis - SHORT_TOAST_DURATION, 1000L),
            1000L) {
            override fun onTick(millisUntilFinished: Long) { toast.show()
            }
            override fun onFinish() { toast.show()
            }
        }.start()
    }

    private const val SHORT_TOAST_DURATION = 2000L
    /**
     * Scales the existing alpha instead of replacing it: opaque 255 with ratio 0.5 gives
     * round(127.5) = 128, and RGB stays the same.
     */
    fun getColorWithAlpha(color: Int, ratio: Float): Int {
        val alpha =
            Math.round(Color.alpha(color) * ratio)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(alpha, r, g, b)
    }


    /**
     * Downloads the image, paints a rounded-rectangle mask, then composites the image into it. A
     * corner stays rounded only when its flag is true; a false flag fills that quarter of the
     * mask, so the corner comes out square. Any failure, including a null download, returns null.
     */
    fun getRoundedCornerBitmap (context:Context,link:String,pixels:Float,squareTL:Boolean,squareTR:Boolean,squareBL:Boolean,squareBR:Boolean): Bitmap? {
        try {
            val input: Bitmap = getBitmapFromURL(link)!!
            val height: Int = input.height
            val width: Int = input.width
            val output: Bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect =
                Rect(0, 0, input.width, input.height)
            val rectF = RectF(rect)
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            // Only the mask's alpha matters under SRC_IN, so this gray never shows in the result.
            paint.color = 0xff424242.toInt()
            canvas.drawRoundRect(rectF, pixels, pixels, paint)
            if (!squareBR) canvas.drawRect(
                width / 2f,
                height / 2f,
                width.toFloat(),
                height.toFloat(),
                paint
            )
            if (!squareBL) canvas.drawRect(
                0f,
                height / 2f,
                width / 2f,
                height.toFloat(),
                paint
            )
            if (!squareTL) canvas.drawRect(
                0f,
                0f,
                width / 2f,
                height / 2f,
                paint
            )
            if (!squareTR) canvas.drawRect(
                width / 2f,
                0f,
                width.toFloat(),
                height / 2f,
                paint
            )
            // SRC_IN keeps image pixels only where the mask is opaque, which cuts the image to the
            // rounded shape.
            paint.xfermode =
                PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(input, rect, rect, paint)
            return output
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Blocks the calling thread on network I/O; a malformed URL throws MalformedURLException, an
     * IOException, so it also gives null.
     */
    fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection: URLConnection = url.openConnection()
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.getInputStream()
            // decodeStream returns null for data that is not an image, and the stream is closed
            // once read; only IOException is caught, so other failures propagate.
            input.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }



    //بيرجع قائمة الاطباء المفضلين
    fun get_Favorites(context: Context) :  ArrayList<ApiDoctorDto>{
        val _Favorites = getDefaults(Constants.favoriteList,context)
        val type = object : TypeToken<ArrayList<ApiDoctorDto?>?>(){}.type
        // Gson returns null for the empty string getDefaults gives before anything is saved;
        // malformed JSON throws instead.
        var list: ArrayList<ApiDoctorDto>? = Gson().fromJson<ArrayList<ApiDoctorDto>>(_Favorites,type)
        if (list== null )list = ArrayList<ApiDoctorDto>()
        return list
    }

    //بيحفظ قائمة المفضلين
    fun set_Favorites(context: Context,list : ArrayList<ApiDoctorDto> ){
        val jsonstring = Gson().toJson(list)
        setDefaults(Constants.favoriteList,jsonstring,context)
    }

    //بيعمل حذف من قائمة المفضلين
    fun delete_Favorites(context: Context, id :Long){
        var _list:ArrayList<ApiDoctorDto> = get_Favorites(context)
        if(_list.size > 0)
        {
            // Only the first entry with a matching id is removed; the break leaves right after
            // remove(), since continuing a for-each over the modified list can throw
            // ConcurrentModificationException.
            for (o in _list) {
                if(o.id == id)
                {
                    _list.remove(o)
                    break
                }
            }
            // The list is saved back even when no id matched; an empty stored list is left
            // untouched.
            set_Favorites(context,_list)
        }
    }

    //بيعمل اضافة للمفضلات
    fun addToFavorites(context: Context,doctor : ApiDoctorDto){
        var isExist : Boolean =false
        var _list:ArrayList<ApiDoctorDto> = get_Favorites(context)
        if(_list.size >0){
            // Duplicates are judged by id only, so adding a doctor already present does nothing.
            for (o in _list){
                if(doctor.id == o.id) isExist = true
            }
        }
        if(isExist==false){
            // Only these eight fields reach storage; anything else on doctor reads back as
            // ApiDoctorDto's defaults.
            val _doctor= ApiDoctorDto()
            _doctor.id = doctor.id
            _doctor.avatar = doctor.avatar
            _doctor.examinationPrice = doctor.examinationPrice
            _doctor.specialtyName = doctor.specialtyName
            _doctor.specialtyId = doctor.specialtyId
            _doctor.specialtyAvatar = doctor.specialtyAvatar
            _doctor.totalRate = doctor.totalRate
            _doctor.distance = doctor.distance
            _list.add(_doctor)
            set_Favorites(context,_list)
        }
    }

    @Throws(IOException::class)
    fun modifyOrientation(bitmap: Bitmap, image_absolute_path: String): Bitmap {
        // Reads the orientation from the file itself; an unreadable file throws IOException, and a
        // missing tag counts as normal.
        val ei = ExifInterface(image_absolute_path)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        // Transpose and transverse orientations fall to the else branch and return the input
        // bitmap unchanged.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotate(bitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotate(bitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotate(bitmap, 270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flip(bitmap, true, false)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> flip(bitmap, false, true)
            else -> bitmap
        }
    }

    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // Returns a new filtered bitmap; 90 and 270 degrees swap the sides, so 400x300 becomes
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.preScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun BitMapToString(bitmap: Bitmap): String {
        var temp = ""
        try {
            val stream = ByteArrayOutputStream()
            // JPEG drops any alpha channel, and Base64.DEFAULT wraps the output with line breaks;
            // on failure "" is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val b = stream.toByteArray()
            temp = Base64.encodeToString(b, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return temp
    }

    fun deleteZeroFromDouble(num : Double) :String{
        val formatter = NumberFormat.getNumberInstance(Locale("en","US")) as DecimalFormat
        // No grouping and at most one decimal: 12.0 gives "12", 12.34 gives "12.3" and 1500.0
        // gives "1500".
        formatter.applyPattern("###.#")
        return formatter.format(num)
    }


    fun calPriceAfterDiscount(price : Double,percent:Double):String{
        // This returns the price left after taking percent off. For example, 200 with 15 gives
        // "170".
        val num = price-price*percent/100
        // Same format as deleteZeroFromDouble: 99.99 with 10 leaves 89.991, shown as "90".
        val formatter = NumberFormat.getNumberInstance(Locale("en","US")) as DecimalFormat
        formatter.applyPattern("###.#")
        return formatter.format(num)
    }

}
