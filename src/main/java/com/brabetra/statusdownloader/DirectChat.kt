package com.brabetra.statusdownloader

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

/** Opens a WhatsApp chat with a number without saving it as a contact. */
class DirectChat : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_chat)
    }

    /** The Open chat button. The number keeps its digits only: "+91 98765-43210" is 919876543210. */
    fun send(view: View) {
        val phone = findViewById<EditText>(R.id.phone).text.filter(Char::isDigit)
        if (phone.isEmpty()) {
            Toast.makeText(this, "Enter a phone number with its country code", Toast.LENGTH_SHORT).show()
            return
        }
        val message = Uri.encode(findViewById<EditText>(R.id.message).text.toString())
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$phone&text=$message")))
    }
}
