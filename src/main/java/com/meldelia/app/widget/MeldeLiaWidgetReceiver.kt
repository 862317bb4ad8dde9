package com.meldelia.app.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** The home-screen entry point of MeldeLiaWidget, declared in the manifest. */
class MeldeLiaWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MeldeLiaWidget()
}
