// Stand-in for Firebase In-App Messaging's display hook (com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay): what shows a message that the messaging side hands over.
package com.google.firebase.inappmessaging

interface FirebaseInAppMessagingDisplay {
    fun displayMessage(inAppMessage: Any, callbacks: Any)
}
