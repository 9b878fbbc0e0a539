precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D starNormalTexture;
uniform sampler2D starYellowTexture;
uniform sampler2D starRedTexture;
uniform sampler2D starGreenTexture;
uniform sampler2D starBlueTexture;
uniform int starType;
uniform float starAlpha;
void main()
{
    if (starType == 0) {
        gl_FragColor = texture2D(starNormalTexture, textureCoordinate) * starAlpha;
    } else if (starType == 1) {
        gl_FragColor = texture2D(starYellowTexture, textureCoordinate) * starAlpha;
    } else if (starType == 2) {
        gl_FragColor = texture2D(starRedTexture, textureCoordinate) * starAlpha;
    } else if (starType == 3) {
        gl_FragColor = texture2D(starGreenTexture, textureCoordinate) * starAlpha;
    } else if (starType == 4) {
        gl_FragColor = texture2D(starBlueTexture, textureCoordinate) * starAlpha;
    } else {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
    }
}
