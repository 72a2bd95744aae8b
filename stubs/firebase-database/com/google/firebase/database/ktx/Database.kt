// Stand-in for com.google.firebase:firebase-database-ktx: Firebase.database is the one in-memory
// database of the stand-in beside it.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()

