/*
 * Binds the 3D viewer's base controls to a view tree and keeps them in step with the camera and
 * the chosen building. The controls are zoom, camera reset, compass, floor label, grid code, scene
 * name, the image/label mode buttons and the mark button. Setting rootView looks up these views
 * and wires their clicks to bridge.camera. updateBaseUI and setSelect refresh texts and
 * visibility. save and load carry the camera position and rotation across overlay switches, and
 * load also sets perspective projection, heading limits and the compass listener.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.zalvibex.util.core.Checker
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.BIMBuilding
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.GridBuilding
import com.pelrenex.unitygltf.Camera
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.UnityGltfBridge
import com.pelrenex.unitygltf.Vector3f
import java.util.Locale

class BaseViewModel(bridge: UnityGltfBridge, converter: Converter?) : ViewModel(bridge, converter) {

    private var zoomIn: View? = null
    private var zoomOut: View? = null

    private var iwCodeDesc: TextView? = null
    private var floorShow: TextView? = null
    private var sceneNameTxt: TextView? = null

    private var markBtn: View? = null

    private var imageRB: RadioButton? = null
    private var labelRB: RadioButton? = null

    private var compass: View? = null

    var rootView: View? = null
        set(value) {
            field = value

            // Setting null returns here, so the view fields and listeners from an earlier root are
            // left as they were.
            val v = value ?: return

            val bridge = bridge

            v.findViewById<View>(R.id.zoomIn).setOnClickListener {
                bridge.camera.zoomIn()
            }
            v.findViewById<View>(R.id.zoomOut).setOnClickListener {
                bridge.camera.zoomOut()
            }
            v.findViewById<View>(R.id.resetCamera).setOnClickListener {
                bridge.camera.reset()
            }

            zoomIn = v.findViewById(R.id.zoomIn)
            zoomOut = v.findViewById(R.id.zoomOut)
            iwCodeDesc = v.findViewById(R.id.iwcode)
            floorShow = v.findViewById(R.id.floor)
            sceneNameTxt = v.findViewById(R.id.sceneName)
            markBtn = v.findViewById(R.id.markBtn)

            imageRB = v.findViewById(R.id.image)
            labelRB = v.findViewById(R.id.label)

            compass = v.findViewById(R.id.compass)
            compass?.setOnClickListener { bridge.camera.resetNorth() }
            bridge.camera.setOnCameraRotationListener(object : Camera.OnCameraRotationListener{
                override fun onCameraRotationChanged(rotate: Vector3f?) {
                    // The compass turns by the negated y angle, so it counter-rotates against the
                    // view: a camera y of 30 gives a compass rotation of -30.
                    compass?.rotation = -rotate!!.y
                }
            })
        }

    private var building: Building? = null

    fun updateZoomButtonStateByShowImage(show: Boolean) {
        // The zoom buttons are hidden while an image is shown and reappear when it is hidden.
        val state = if (show) View.INVISIBLE else View.VISIBLE
        zoomIn?.visibility = state
        zoomOut?.visibility = state
    }

    fun updateBaseUI(building: Building?, selectFloor: Int?) {

        floorShow?.visibility =
            if (selectFloor == null) View.INVISIBLE
            else View.VISIBLE
        // 如果是null，就不显示
        floorShow?.text = String.format(Locale.CHINA, "%d层", selectFloor)

        // Buildings are compared with equals. The floor label above updates on every call, but the
        // building texts and mode buttons change only when a different building arrives, and null
        // changes nothing more.
        if (this.building == building) return
        this.building = building
        if (building == null) return

        iwCodeDesc?.text = String.format("北斗网格码:%s", building.iwcode)
        sceneNameTxt?.text = building.sceneName
        // For grid buildings the label option is renamed and disabled, and the image option is
        // removed.
        if (building is GridBuilding) {
            labelRB?.text = "内墙体模型"
            labelRB?.isEnabled = false
            imageRB?.visibility = View.GONE
        } else if (building is BIMBuilding && Checker.isEmpty(building.thumbnails)) {
            // 没有缩略图时切换为标签模式
            labelRB?.isChecked = true
        }
    }

    override fun save() {
        // 保存摄像头
        cameraPos = bridge.camera.pos.copy()
        cameraRotate = bridge.camera.rotate.copy()
    }

    override fun load() {
        // 恢复摄像头
        with(bridge.camera) {
            projectionType = Camera.ProjectionType.Perspective

            isEnableFlatRotation = true

            // Heading is held between 10 and 70.
            headingMax = 70f
            headingMin = 10f

            with(this) {
                // On the first load nothing has been saved, so the camera keeps its current pose.
                pos = cameraPos ?: pos
                rotate = cameraRotate ?: rotate
            }

            setDefaultCompassEnable(false)
            // Registering again here makes the compass follow the camera after load, in addition
            // to the registration in the rootView setter.
            setOnCameraRotationListener(object : Camera.OnCameraRotationListener{
                override fun onCameraRotationChanged(rotate: Vector3f?) {
                    compass?.rotation = -rotate!!.y
                }
            })
        }
    }

    // 记录状态：相机位置、相机旋转
    private var cameraPos: Vector3f? = null
    private var cameraRotate: Vector3f? = null

    override fun setSelect(floor: Int?) {
        updateBaseUI(building, floor)

        // The mark button shows only when a concrete floor is chosen and hides for the all-floors
        // choice (null).
        markBtn?.visibility = if (floor == null) View.INVISIBLE else View.VISIBLE
    }
}
