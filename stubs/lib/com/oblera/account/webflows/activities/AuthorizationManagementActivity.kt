// Stand-in for the account-webflows SDK's activities.AuthorizationManagementActivity (outside code no registry serves).
// The real one runs the browser sign-in; this one asks for e-mail and password and signs in against the stand-in's
// local account (Client.LOCAL_EMAIL / LOCAL_PASSWORD), then posts the result to AuthResultLiveData and sends the
// completion (or cancel) intent given to setup().
package com.oblera.account.webflows.activities

import android.app.Activity
import android.app.PendingIntent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.oblera.account.webflows.client.Client
import com.oblera.account.webflows.util.Either

class AuthorizationManagementActivity : Activity() {

    lateinit var emailInput: EditText
    lateinit var passwordInput: EditText
    lateinit var signInButton: Button
    lateinit var errorText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        emailInput = EditText(this).apply { inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
        passwordInput = EditText(this).apply { inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        errorText = TextView(this)
        signInButton = Button(this).apply { text = "Sign in"; setOnClickListener { signIn() } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(emailInput)
            addView(passwordInput)
            addView(errorText)
            addView(signInButton)
        })
    }

    private fun signIn() {
        val user = client?.signIn(emailInput.text.toString(), passwordInput.text.toString())
        if (user == null) {
            errorText.text = "Wrong e-mail or password"
            return
        }
        AuthResultLiveData.get().update(Either.Right(user))
        completionIntent?.send()
        setResult(RESULT_OK)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        AuthResultLiveData.get().update(Either.Left(NotAuthed.CancelledByUser))
        cancelIntent?.send()
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        private var client: Client? = null
        private var completionIntent: PendingIntent? = null
        private var cancelIntent: PendingIntent? = null

        @JvmStatic
        fun setup(client: Client, completionIntent: PendingIntent?, cancelIntent: PendingIntent?) {
            this.client = client
            this.completionIntent = completionIntent
            this.cancelIntent = cancelIntent
        }
    }
}
