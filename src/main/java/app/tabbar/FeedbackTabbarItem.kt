/*
 * Builds an email intent for feedback, with a recipient, a subject and a body that embeds the app
 * version, Android release and device name. A mailto selector narrows the handlers to mail apps,
 * and TabbarClickHandler wraps the intent in a chooser when it sees that selector.
 */
package app.tabbar

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.SettingsStrings

class FeedbackTabbarItem : TabbarItem.External() {
	override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
		val appName: String = Application.getVersionName() + " " + Application.getVersionCode()
		val androidVersion = "Android: " + Build.VERSION.RELEASE
		// Capitalises only the manufacturer's first letter, so "acme" with model "X1" gives "Acme
		// X1".
		val deviceInfo = Build.MANUFACTURER[0].uppercaseChar() + Build.MANUFACTURER.substring(1) + " " + Build.MODEL
		val vr = Application.getVR()
		val replyMail = Application.getVR().getString(SettingsStrings.feedback_email)
		val subject = Application.getVR().getString(SettingsStrings.feedback_subject)
		// Literal backslash-n sequences in the resource become <br/>, which the HTML-to-text
		// conversion below turns into real line breaks.
		val body = vr.getString(SettingsStrings.feedback_body, appName, androidVersion, deviceInfo).replace("\\n", "<br/>")
		val selectorIntent = Intent(Intent.ACTION_SENDTO)
		selectorIntent.data = Uri.parse("mailto:")

		val intent = Intent(Intent.ACTION_SEND)
		intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(replyMail))
		intent.putExtra(Intent.EXTRA_SUBJECT, subject)

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString())
		} else {
			@Suppress("DEPRECATION")
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body).toString())
		}
		intent.selector = selectorIntent
		return intent
	}

}
