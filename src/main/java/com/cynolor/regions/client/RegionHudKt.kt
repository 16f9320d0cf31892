package com.cynolor.regions.client
