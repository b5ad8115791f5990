package com.brirafen.app.data.response.home
