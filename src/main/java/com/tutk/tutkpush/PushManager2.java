package com.tutk.tutkpush;
