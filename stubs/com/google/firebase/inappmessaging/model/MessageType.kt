// Stand-in for Firebase In-App Messaging's message kinds (com.google.firebase.inappmessaging.model.MessageType).
package com.google.firebase.inappmessaging.model

enum class MessageType {
    IMAGE_ONLY,
}
