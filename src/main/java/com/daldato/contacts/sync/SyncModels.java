package com.daldato.contacts.sync;

// Work as a namespace
public class SyncModels {}
