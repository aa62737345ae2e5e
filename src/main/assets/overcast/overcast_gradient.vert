attribute vec2 position;
attribute vec4 color;
attribute vec4 attrib;
uniform mat4 u_projViewTrans;
uniform float u_pointSizeScale;
varying vec4 v_color;

void main() {
    v_color = color;
    gl_PointSize = attrib.x * u_pointSizeScale;
    gl_Position = u_projViewTrans * vec4(position, 0.0, 1.0);
}
