package com.meta.spatial.runtime
